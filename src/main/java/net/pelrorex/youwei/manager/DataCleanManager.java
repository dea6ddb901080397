/*
 * Declares a class with no fields or methods.
 */
package net.pelrorex.youwei.manager;

public class DataCleanManager {

}
