/*
 * Holds only a private database file name and a schema version constant set to 1.
 */
package net.pelrorex.youwei.wcdb;

public class DbOpenHelper {

    private static final String DB_NAME = "net.xiaoningment.youwei.db";

    private static final int DB_VERSION = 1;
}
