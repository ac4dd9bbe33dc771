package ht.svbase.natives;

import ht.svbase.model.SShape;
import ht.svbase.views.Vector3;

/**
 * Static JNI bridge for the native selection of one view, which Selector keeps in step with its
 * Java list. Each wrapper calls native only when Natives.isLoaded is set.
 */
public class SelectNatives {

    public static void add(SShape shape, int nativeViewID) {
        if (Natives.isLoaded && shape != null) {
            nativeSelectShape(shape.getID(), nativeViewID);
        }
    }

    public static void remove(SShape shape, int nativeViewID) {
        if (Natives.isLoaded && shape != null) {
            nativeUnSelectShape(shape.getID(), nativeViewID);
        }
    }

    public static void clear(int nativeViewID) {
        if (Natives.isLoaded) {
            nativeClear(nativeViewID);
        }
    }

    /**
     * Asks native for its current selection. Returns the selected IDs, or an empty array when the
     * library is not loaded.
     */
    public static int[] getAll(int nativeViewID) {
        int[] ids = new int[0];
        if (Natives.isLoaded) {
            ids = nativeGetAll(nativeViewID);
        }
        return ids;
    }

    public static void selectShape(int id, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSelectShape(id, nativeViewID);
        }
    }

    public static void unSelectShape(int id, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeUnSelectShape(id, nativeViewID);
        }
    }

    /**
     * The 3D point under the screen point (x, y): on the model when fromModel is set, else on the
     * view plane. Returns null when nothing is hit or the library is not loaded.
     */
    public static Vector3 selectCoordinate(float x, float y, boolean fromModel, int nativeViewID) {
        Vector3 pos = null;
        if (Natives.isLoaded) {
            float[] p = new float[3];
            if (nativeSelectCoordinate(x, y, fromModel, p, nativeViewID)) {
                pos = new Vector3(p[0], p[1], p[2]);
            }
        }
        return pos;
    }

    ///////////////////////native///////////////////////////
    private static native void nativeSelectShape(int id, int nativeViewID);
    private static native void nativeUnSelectShape(int id, int nativeViewID);
    private static native void nativeClear(int nativeViewID);
    private static native int[] nativeGetAll(int nativeViewID);
    private static native boolean nativeSelectCoordinate(float x, float y, boolean fromModel, float[] outPos, int nativeViewID);
}
