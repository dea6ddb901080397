/*
 * Declares an empty class with no fields or methods.
 */
package net.pelrorex.youwei.wcdb;

public class BaseDBAccess {
}
