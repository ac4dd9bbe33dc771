package ht.svbase.natives;

import ht.svbase.model.SMeshDrawData;
import ht.svbase.model.SModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static JNI bridge for reading a model file into a native view, saving it and closing it. Each
 * wrapper calls native only when Natives.isLoaded is set.
 */
public class ReadNatives {

    public static void readerOpen(String file, boolean nativeDisplay, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeReaderOpen(file, nativeDisplay, nativeViewID);
        }
    }

    /**
     * Native fills model from the opened file; index -1 is the root model.
     */
    public static void readerGetModel(int index, SModel model, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeReaderGetModel(index, model, nativeViewID);
        }
    }

    public static void readerGetMeshData(int index, SMeshDrawData meshDrawData, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeReaderGetMeshData(index, meshDrawData, nativeViewID);
        }
    }

    public static void readerCancel(int nativeViewID) {
        if (Natives.isLoaded) {
            nativeReaderCancel(nativeViewID);
        }
    }

    public static void readerClose(int nativeViewID) {
        if (Natives.isLoaded) {
            nativeReaderClose(nativeViewID);
        }
    }

    public static void saveFile(String filePath, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSaveFile(filePath, nativeViewID);
        }
    }

    /**
     * The files the opened model was read from. Empty when the library is not loaded.
     */
    public static List<String> GetSourceFiles(int nativeViewID) {
        List<String> files = new ArrayList<String>();
        if (Natives.isLoaded) {
            String[] names = nativeGetSourceFiles(nativeViewID);
            if (names != null) {
                Collections.addAll(files, names);
            }
        }
        return files;
    }

    ///////////////////////native///////////////////////////
    private static native void nativeReaderOpen(String file, boolean nativeDisplay, int nativeViewID);
    private static native void nativeReaderGetModel(int index, SModel model, int nativeViewID);
    private static native void nativeReaderGetMeshData(int index, SMeshDrawData meshDrawData, int nativeViewID);
    private static native void nativeReaderCancel(int nativeViewID);
    private static native void nativeReaderClose(int nativeViewID);
    private static native void nativeSaveFile(String filePath, int nativeViewID);
    private static native String[] nativeGetSourceFiles(int nativeViewID);
}
