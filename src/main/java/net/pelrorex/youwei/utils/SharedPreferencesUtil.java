/*
 * A lazily created single instance over the "youwei" preferences file. Primitives are stored
 * directly. Objects are serialized with Java serialization, Base64-encoded and stored as text, and
 * getObject reverses the steps. Each put method writes with apply and returns the instance so
 * calls can be chained.
 */
package net.pelrorex.youwei.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.pelrorex.youwei.YouWei;

/**
 * SharedPreferences wrapper; objects are stored as Base64 text of their Java serialization.
 */
public class SharedPreferencesUtil {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile SharedPreferencesUtil instance;

    private SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        // Private mode limits the file to this app.
        prefs = context.getSharedPreferences("youwei", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    // Built from YouWei.mContext, which must already be set at the first call, or
                    // getSharedPreferences fails on a null context.
                    instance = new SharedPreferencesUtil(YouWei.mContext);
                }
            }
        }
        return instance;
    }

    /**
     * The object and everything it references must be serializable; otherwise the exception is
     * printed, nothing is stored, and the instance is still returned.
     */
    public SharedPreferencesUtil putObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // apply writes in the background, so a read right after sees the new value in memory
            // even before the file is written.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /** Returns defaultObject when nothing readable is stored under key. */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T defaultObject) {
        String text = prefs.getString(key, null);
        // A missing key returns the default without any decoding.
        if (text == null) {
            return defaultObject;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            // The cast is unchecked, so a stored object of another type passes here and fails
            // later where the caller uses it as T.
            T object = (T) in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultObject;
        }
    }

    /**
     * Each write opens its own editor and applies it, so chained calls are separate writes, not
     * one transaction.
     */
    public SharedPreferencesUtil remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    public SharedPreferencesUtil putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public SharedPreferencesUtil putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public long getLong(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public SharedPreferencesUtil putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
