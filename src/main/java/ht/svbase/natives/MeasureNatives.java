/*
 * Each wrapper forwards shape IDs, a type code where there is one, and the screen point unchanged
 * to its private native function, and returns the ID that native code gives back. The distance and
 * angle wrappers take two shapes, the property and text-note wrappers take one, and the voice-note
 * wrapper takes a name instead of a shape. The three measure-note wrappers take one shape and a
 * plain x, y point, with no type code.
 */
package ht.svbase.natives;

/**
 * Static JNI bridge that creates measures and measure notes on native shapes. The anchor (x, y)
 * is the screen point where the label goes. Each wrapper returns the new native ID, or -1 when the
 * library is not loaded.
 */
public class MeasureNatives {

    public static int createDistanceMeasure(int firstShape, int secondShape, int type, float anchorX, float anchorY, int nativeViewID) {
        // -1 is also SShape's initial ID, so storing this result on a shape leaves it marked as
        // not created in the native view when the library is missing.
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateDistanceMeasure(firstShape, secondShape, type, anchorX, anchorY, nativeViewID);
        }
        return resultID;
    }

    public static int createAngleMeasure(int firstShape, int secondShape, int type, float anchorX, float anchorY, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateAngleMeasure(firstShape, secondShape, type, anchorX, anchorY, nativeViewID);
        }
        return resultID;
    }

    public static int createPropertyMeasure(int shape, int type, float anchorX, float anchorY, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreatePropertyMeasure(shape, type, anchorX, anchorY, nativeViewID);
        }
        return resultID;
    }

    public static int createTextNote(int shape, String text, int type, float anchorX, float anchorY, int nativeViewID) {
        // The text reaches native code as given, including null.
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateTextNote(shape, text, type, anchorX, anchorY, nativeViewID);
        }
        return resultID;
    }

    public static int createVoiceNote(String name, int type, float anchorX, float anchorY, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateVoiceNote(name, type, anchorX, anchorY, nativeViewID);
        }
        return resultID;
    }

    /**
     * With no type code here, the kind of note is chosen only by which wrapper is called:
     * diameter, line length or radius.
     */
    public static int createDiameterMeasureNote(int shape, float x, float y, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateDiameterMeasureNote(shape, x, y, nativeViewID);
        }
        return resultID;
    }

    public static int createLineLenghtMeasureNote(int shape, float x, float y, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateLineLenghtMeasureNote(shape, x, y, nativeViewID);
        }
        return resultID;
    }

    public static int createRadiusMeasureNote(int shape, float x, float y, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateRadiusMeasureNote(shape, x, y, nativeViewID);
        }
        return resultID;
    }

    ///////////////////////native///////////////////////////
    private static native int nativeCreateDistanceMeasure(int firstShape, int secondShape, int type, float anchorX, float anchorY, int nativeViewID);
    /**
     * Native symbols are looked up by JNI name from package, class and method, so renaming these
     * methods or moving the class needs the native library to change to match.
     */
    private static native int nativeCreateAngleMeasure(int firstShape, int secondShape, int type, float anchorX, float anchorY, int nativeViewID);
    private static native int nativeCreatePropertyMeasure(int shape, int type, float anchorX, float anchorY, int nativeViewID);
    private static native int nativeCreateTextNote(int shape, String text, int type, float anchorX, float anchorY, int nativeViewID);
    private static native int nativeCreateVoiceNote(String name, int type, float anchorX, float anchorY, int nativeViewID);
    private static native int nativeCreateDiameterMeasureNote(int shape, float x, float y, int nativeViewID);
    private static native int nativeCreateLineLenghtMeasureNote(int shape, float x, float y, int nativeViewID);
    private static native int nativeCreateRadiusMeasureNote(int shape, float x, float y, int nativeViewID);
}
