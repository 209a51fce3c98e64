package com.utils.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small key-value cache of serializable objects, kept as one file per key in a folder of the
 * app's cache directory, so that it outlives the process.
 */
public class SimpleCache {
    private static final String TAG = "SimpleCache";
    private static final Map<String, SimpleCache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private SimpleCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The cache of the given name; the same instance for the same name.
     */
    public static SimpleCache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        synchronized (INSTANCES) {
            SimpleCache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new SimpleCache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Stores the value under the key, replacing any earlier one. A null value removes the key;
     * a value that is not serializable is not stored.
     */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!(value instanceof Serializable)) {
            Log.e(TAG, "Can't cache " + key + ": " + value.getClass().getName() + " is not serializable");
            return;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.e(TAG, "Can't create cache folder " + cacheDir);
            return;
        }
        File file = fileOf(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            Log.e(TAG, "Can't cache " + key + ": " + e);
            file.delete();
        }
    }

    /**
     * The value stored under the key, or null.
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // Unreadable, e.g. written by an older version of the class: drop it.
            Log.e(TAG, "Can't read cached " + key + ": " + e);
            file.delete();
            return null;
        }
    }

    /**
     * The list stored under the key, with its elements of the given class; null if the key holds
     * no list.
     */
    public <T> List<T> getAsObjectList(String key, Class<T> clazz) {
        Object value = getAsObject(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (clazz.isInstance(item)) {
                list.add(clazz.cast(item));
            }
        }
        return list;
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    /**
     * Removes every key.
     */
    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        return new File(cacheDir, hash(key));
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
