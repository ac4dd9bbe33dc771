package ht.svbase.natives;

import ht.svbase.util.Log;

/**
 * Loads the native engine library once, and carries the settings channel shared by all native
 * views. isLoaded stays false when the library cannot be loaded, and every bridge then answers
 * with its fallback instead of calling native.
 */
public class Natives {

    private static final String LIBRARY_NAME = "svbase";

    public static boolean isLoaded = false;

    static {
        try {
            System.loadLibrary(LIBRARY_NAME);
            isLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            isLoaded = false;
            Log.Err("load native library " + LIBRARY_NAME + " failed: " + e.getMessage());
        }
    }

    /**
     * Native IDs start at 1; -1 is the fallback of every bridge when nothing was created.
     */
    public static boolean nativeIDValid(int id) {
        return id != -1;
    }

    /**
     * Returns null when the library is not loaded or the view holds no value for key.
     */
    public static String getParameter(String key, int nativeViewID) {
        String value = null;
        if (isLoaded) {
            value = nativeGetParameter(key, nativeViewID);
        }
        return value;
    }

    public static void setParameter(String key, String value, int nativeViewID) {
        if (isLoaded) {
            nativeSetParameter(key, value, nativeViewID);
        }
    }

    ///////////////////////native///////////////////////////
    private static native String nativeGetParameter(String key, int nativeViewID);
    private static native void nativeSetParameter(String key, String value, int nativeViewID);
}
