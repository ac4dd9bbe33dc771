/*
 * Wraps the native shape calls for one native view, each taking the view ID as its last argument.
 * A caller builds a note with createShape, then attaches points, lines and texts to it by passing
 * the returned ID as noteId. Picking, path lookup, transforms and note XML or properties then
 * address shapes by ID. Geometry crosses to native as the float arrays from getXYZ, and text lists
 * are flattened to a string array. While the library is not loaded, nothing reaches native and
 * each method returns the fallback it starts with.
 */
package ht.svbase.natives;

import ht.svbase.model.SLine;
import ht.svbase.model.SPoint;
import ht.svbase.model.SText;
import ht.svbase.views.Vector3;

import java.util.List;

/**
 * Static JNI bridge for native shapes: notes built from points, lines and texts, handles, picking,
 * paths and transforms. Each wrapper calls native only when Natives.isLoaded is set; otherwise it
 * returns -1 for IDs, false for flags and null for strings.
 */
public class ShapeNatives {

    public static int createShape(int type, int nativeViewID) {
        // -1 is the one value Natives.nativeIDValid rejects, so a caller that checks the result
        // treats an unloaded library the same as a failed creation.
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeCreateShape(type, nativeViewID);
        }
        return resultID;
    }

    public static int addPoint(int noteId, SPoint point, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            // point is only dereferenced inside the loaded branch, so a null point throws
            // NullPointerException only when the library is present.
            resultID = nativeAddPoint(noteId, point.getXYZ(), nativeViewID);
        }
        return resultID;
    }

    public static int addLine(int noteId, SLine line, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            // Both endpoints go as coordinate arrays, and the width and the two arrow values are
            // passed through unchanged; a null line or endpoint fails here only when the library
            // is loaded.
            resultID = nativeAddLine(noteId, line.getStartPoint().getXYZ(), line.getEndPoint().getXYZ(),
                    line.getWidth(), line.getStartArrow(), line.getEndArrow(), nativeViewID);
        }
        return resultID;
    }

    public static int addText(int noteId, SText text, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeAddText(noteId, text.getStartPosition().getXYZ(), text.getText(),
                    text.getFontSize(), nativeViewID);
        }
        return resultID;
    }

    /**
     * The texts go to native in one call, one line each, starting at start; they share the one
     * returned ID.
     */
    public static int addTexts(int noteId, List<SText> texts, SPoint start, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            // Each SText contributes only its text string; any position stored on the texts is not
            // sent, because start alone places the block.
            String[] lines = new String[texts.size()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = texts.get(i).getText();
            }
            // Only the first text's font size is sent, so sizes on later texts are ignored. An
            // empty list sends an empty array with size 0, and start must still be non-null
            // because getXYZ is called on it.
            float fontSize = texts.isEmpty() ? 0 : texts.get(0).getFontSize();
            resultID = nativeAddTexts(noteId, lines, start.getXYZ(), fontSize, nativeViewID);
        }
        return resultID;
    }

    public static int addPointHandler(Vector3 pos, float size, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            // The Vector3 is wrapped in an SPoint only to obtain the coordinate array that native
            // expects.
            resultID = nativeAddPointHandler(new SPoint(pos).getXYZ(), size, nativeViewID);
        }
        return resultID;
    }

    public static void RemoveShape(int id, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeRemoveShape(id, nativeViewID);
        }
    }

    public static void setShapeVisiable(int id, boolean visible, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetShapeVisiable(id, visible, nativeViewID);
        }
    }

    /**
     * Returns -1 when the library is not loaded or nothing of the given type lies at (x, y).
     */
    public static int selectShape(float x, float y, int type, int geoType, int nativeViewID) {
        int resultID = -1;
        if (Natives.isLoaded) {
            resultID = nativeSelectShape(x, y, type, geoType, nativeViewID);
        }
        return resultID;
    }

    public static int getId(String path, int nativeViewID) {
        int resultID = -1;
        // A null path returns -1 without a native call, so native never receives a null path from
        // this method.
        if (Natives.isLoaded && path != null) {
            resultID = nativeGetId(path, nativeViewID);
        }
        return resultID;
    }

    public static String getPath(int id, int nativeViewID) {
        String path = null;
        if (Natives.isLoaded) {
            // A null result cannot be told apart from the unloaded-library fallback, since both
            // arrive as null.
            path = nativeGetPath(id, nativeViewID);
        }
        return path;
    }

    public static String getTransform(int id, int nativeViewID) {
        String transform = null;
        if (Natives.isLoaded) {
            transform = nativeGetTransform(id, nativeViewID);
        }
        return transform;
    }

    public static void setTransform(int id, String transform, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetTransform(id, transform, nativeViewID);
        }
    }

    public static int CreateNoteFromXML(String xml, int nativeViewID) {
        int resultID = -1;
        // As in getId, a null xml short-circuits to -1 before native is reached.
        if (Natives.isLoaded && xml != null) {
            resultID = nativeCreateNoteFromXML(xml, nativeViewID);
        }
        return resultID;
    }

    public static String GetNoteXMLValue(int id, int nativeViewID) {
        String xml = null;
        if (Natives.isLoaded) {
            xml = nativeGetNoteXMLValue(id, nativeViewID);
        }
        return xml;
    }

    public static String GetNoteProperty(String key, int id, int nativeViewID) {
        String value = null;
        if (Natives.isLoaded) {
            value = nativeGetNoteProperty(key, id, nativeViewID);
        }
        return value;
    }

    public static void SetNoteProperty(String key, String value, int id, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetNoteProperty(key, value, id, nativeViewID);
        }
    }

    ///////////////////////native///////////////////////////
    private static native int nativeCreateShape(int type, int nativeViewID);
    private static native int nativeAddPoint(int noteId, float[] point, int nativeViewID);
    private static native int nativeAddLine(int noteId, float[] point1, float[] point2, int width, int startArrow, int endArrow, int nativeViewID);
    private static native int nativeAddText(int noteId, float[] point, String text, float fontSize, int nativeViewID);
    private static native int nativeAddTexts(int noteId, String[] texts, float[] start, float fontSize, int nativeViewID);
    private static native int nativeAddPointHandler(float[] point, float size, int nativeViewID);
    private static native void nativeRemoveShape(int id, int nativeViewID);
    private static native void nativeSetShapeVisiable(int id, boolean visible, int nativeViewID);
    private static native int nativeSelectShape(float x, float y, int type, int geoType, int nativeViewID);
    private static native int nativeGetId(String path, int nativeViewID);
    private static native String nativeGetPath(int id, int nativeViewID);
    private static native String nativeGetTransform(int id, int nativeViewID);
    private static native void nativeSetTransform(int id, String transform, int nativeViewID);
    private static native int nativeCreateNoteFromXML(String xml, int nativeViewID);
    private static native String nativeGetNoteXMLValue(int id, int nativeViewID);
    private static native String nativeGetNoteProperty(String key, int id, int nativeViewID);
    private static native void nativeSetNoteProperty(String key, String value, int id, int nativeViewID);
}
