// Stand-in for SnappyDB (com.snappydb), written for this app.
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** A key-value store kept as a properties file; every write is saved at once. */
public class DB {
    private final File file;
    private final Properties values = new Properties();

    DB(File file) throws SnappydbException {
        this.file = file;
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            throw new SnappydbException("Failed to open " + file, e);
        }
    }

    public synchronized void put(String key, String value) throws SnappydbException {
        if (key == null || value == null) throw new SnappydbException("Key and value must not be null");
        values.setProperty(key, value);
        // Rewrites the whole properties file on each put, whereas SnappyDB writes into its LevelDB
        // store.
        save();
    }

    public void putInt(String key, int value) throws SnappydbException {
        put(key, String.valueOf(value));
    }

    public synchronized String get(String key) throws SnappydbException {
        String value = key == null ? null : values.getProperty(key);
        if (value == null) throw new SnappydbException("Key not found: " + key);
        return value;
    }

    public int getInt(String key) throws SnappydbException {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            throw new SnappydbException("Not an int: " + key, e);
        }
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        return key != null && values.containsKey(key);
    }

    public synchronized void del(String key) throws SnappydbException {
        if (key != null && values.remove(key) != null) save();
    }

    private void save() throws SnappydbException {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new SnappydbException("Failed to write " + file, e);
        }
    }
}
