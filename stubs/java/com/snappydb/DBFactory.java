// Stand-in for SnappyDB (com.snappydb), written for this app.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {
    /** Opens (creating if needed) the store named dbName under the app's files directory. */
    public static DB open(Context ctx, String dbName) throws SnappydbException {
        return new DB(new File(ctx.getFilesDir(), dbName + ".snappydb.properties"));
    }
}
