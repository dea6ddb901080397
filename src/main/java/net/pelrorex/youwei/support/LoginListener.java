/*
 * Callbacks for three login actions, each taking no arguments.
 */
package net.pelrorex.youwei.support;

public interface LoginListener {
    void qqLogin();
    void wbLogin();
    void wxLogin();
}
