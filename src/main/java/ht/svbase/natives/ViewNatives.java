/*
 * Exposes a native 3D viewer library to Java as static wrappers, each taking a nativeViewID that
 * picks the native view to act on. Most wrappers run their native call only when Natives.isLoaded
 * is true and otherwise return a fixed fallback such as -1, false or null. A few call the library
 * with no such check. Background and note queries are sent as JSON command strings through generic
 * native entry points, and the replies are parsed back with org.json. addNote is the one
 * multi-step path: it creates a native note and then attaches each primitive to it by the returned
 * ID.
 */
package ht.svbase.natives;

import android.R;

import ht.svbase.model.SLine;
import ht.svbase.model.SModel;
import ht.svbase.model.SNote;
import ht.svbase.model.SPlane;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.model.SText;
import ht.svbase.util.Log;
import ht.svbase.views.SelectType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields, so the only shared state it reads is
 * Natives.isLoaded, checked again on every call rather than cached.
 */
public class ViewNatives{

    /**
     * Returns the native handle ID, or -1 when the library is not loaded. Here type is forwarded
     * as a raw int, whereas the 3D overload below takes a ShapeType and sends its getValue().
     */
    public static int addHandler(float x, float y, int type, int nativeViewID){
        int resultID = -1;
        if (Natives.isLoaded){
            resultID = nativeAddHandle2f(x, y, type, nativeViewID);
        }
        return resultID;
    }

    /**
     * Same contract as the 2D overload: -1 when unloaded, otherwise whatever ID the native side
     * returns for the x, y, z handle.
     */
    public static int addHandler(float x, float y, float z, ShapeType type, int nativeViewID){
        int resultID = -1;
        if (Natives.isLoaded){
            resultID = nativeAddHandle3f(x, y, z, type.getValue(), nativeViewID);
        }
        return resultID;
    }

    /**
     * Creates the note natively first, because each later primitive call is keyed by the returned
     * noteId. It then adds points, lines, polylines, planes and texts in that order, and applies
     * the note color last. setID runs even when the library is not loaded, so the note then
     * carries ID -1.
     */
    public static int addNote(SNote note, ShapeType type, int nativeViewID){
        int noteId = -1;
        if (Natives.isLoaded){
            noteId = nativeAddNote(type.getValue(), nativeViewID);
            // Each point goes over as the float array from getXYZ, tagged with the same noteId and
            // shape-type value as the note itself.
            for (SPoint p : note.getPointList()){
                nativeAddPoint(noteId, type.getValue(), p.getXYZ(), nativeViewID);
            }

            Log.Info("nativeAddPoint end.");

            for (SLine l : note.getLineList()){
                // Arrow settings and width are forwarded as the line stores them, and the two
                // endpoints are passed as separate coordinate arrays.
                nativeAddLine(noteId, type.getValue(), l.getStartPoint().getXYZ(), l.getEndPoint().getXYZ(),
                        l.getWidth(), l.getStartArrow(), l.getEndArrow(), nativeViewID);
            }

            Log.Info("nativeAddLine end.");

            for (SPolyline pl : note.getPolylineList()){
                // The List<Float> is unboxed into a primitive array because JNI takes float[]; a
                // null element in the list would throw NullPointerException during unboxing.
                List<Float> pntList = pl.getPoints();
                float[] pntBuf= new float[pntList.size()];

                for (int i=0; i<pntList.size(); i++){
                    pntBuf[i] = pntList.get(i);
                }
                // The count argument is the number of floats divided by 3, treating the buffer as
                // x,y,z triples: 9 floats give 3 points. With 10 floats the count is still 3 by
                // integer division, while the buffer keeps all 10. Start position 0 and a null
                // arrow-index array are fixed here.
                nativeAddPolyLine(nativeViewID, noteId, type.getValue(), pl.getPoints().size()/3, pntBuf, 0, null);
            }

            Log.Info("nativeAddPolyLine end.");

            for (SPlane plane : note.getPlaneList()){
                // Plane coefficients A, B, C, D are read straight from the public fields and
                // forwarded in that order.
                nativeAddPlane(noteId, type.getValue(), plane.A, plane.B, plane.C, plane.D, nativeViewID);
            }

            Log.Info("nativeAddPlane end.");

            for (SText text : note.getTextList()){
                // Text placement comes from getStartPosition().array(), with the string and font
                // size passed alongside.
                nativeAddText(noteId, type.getValue(), text.getStartPosition().array(), text.getText(), text.getFontSize(), nativeViewID);
            }

            Log.Info("nativeAddText end.");
        }
        note.setID(noteId);
        // Logged outside the isLoaded block, so the color is read and logged even when no native
        // note exists.
        Log.i("java", String.format("addNote color:%f,%f,%f,%f",
                note.getColor().R, note.getColor().G, note.getColor().B, note.getColor().A));
        float[] color = note.getColor().toFloats();
        // This second guard is required because setColor itself has no isLoaded check; without it
        // an unloaded library would still reach nativeSetColor.
        if (Natives.isLoaded){
            setColor(noteId, type, color, nativeViewID);
        }
        return noteId;
    }

    /**
     * Returns the new shape's native ID, or -1 when the library is not loaded; the 3D overload
     * below has the same contract.
     */
    public static int addShape(float x, float y, ShapeType type, int nativeViewID){
        int resultID = -1;
        if (Natives.isLoaded){
            resultID = nativeAddShape2f(x, y, type.getValue(), nativeViewID);
        }
        return resultID;
    }

    public static int addShape(float x, float y, float z, ShapeType type, int nativeViewID){
        int resultID = -1;
        if (Natives.isLoaded){
            resultID = nativeAddShape3f(x, y, z, type.getValue(), nativeViewID);
        }
        return resultID;
    }

    public static void allowRedraw(boolean allow, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeAllowRedraw(allow, nativeViewID);
        }
    }

    public static void clearClipPlane(int nativeViewID){
        if (Natives.isLoaded){
            nativeClearClipPlane(nativeViewID);
        }
    }
    /**
     * clearExplosive and setExplosive both act on the view selected by nativeViewID; style and
     * percentage are forwarded unchanged.
     */
    public static void clearExplosive(int nativeViewID){
        if (Natives.isLoaded){
            nativeClearExplosive(nativeViewID);
        }
    }

    public static void setExplosive(int style, float percentage, int nativeViewID){
        if (Natives.isLoaded){
            nativeSetExplosive(style, percentage, nativeViewID);
        }
    }

    /**
     * Returns the native result of creating a view for nativeViewID, or -1 when not loaded.
     */
    public static int createView(int nativeViewID){
        int resultID = -1;
        if (Natives.isLoaded){
            resultID = nativeCreateNewView(nativeViewID);
        }
        return resultID;
    }

    /**
     * Forwards a drag from screen point (x1, y1) to (x2, y2) without any conversion on the Java
     * side.
     */
    public static void dragModel(float x1, float y1, float x2, float y2, int nativeViewID){
        if (Natives.isLoaded){
            nativeDragModel(x1, y1, x2, y2, nativeViewID);
        }
    }

    /**
     * Has no isLoaded check, so it calls the native method even when the library is not loaded.
     * The color is written into the caller's outColor array rather than returned, so the caller
     * allocates it.
     */
    public static void getColor(int shapeId, ShapeType shapeType, float[] outColor, int nativeViewID){
        nativeGetShapeColor4f(shapeId, shapeType.getValue(), outColor, nativeViewID);
    }

    /**
     * Always returns a fresh 3-element array with type fixed at 0, and the native int result is
     * dropped. When the library is not loaded the array stays {0, 0, 0}, which cannot be told
     * apart from a hit at the origin.
     */
    public static float[] getSelectedPoint(float x, float y, int nativeViewID){
        float[] p = new float[3];
        if (Natives.isLoaded){
            nativeGetSelectedPoint(x, y, 0, p, nativeViewID);
        }
        return p;
    }

    /**
     * Clears the shape's properties and then refills them from one native string. Entries are
     * split on ";;" and each entry on "::". For example, "Name::Bolt;;Mass::2.5" yields two
     * properties. Entries that don't split into exactly two parts, such as "flag" or "a::b::c",
     * are skipped. A null shape or an unloaded library leaves the existing properties untouched.
     */
    public static void getShapeProperties(SShape shape, int nativeViewID){
        if (Natives.isLoaded && shape != null){
            SProperties properties = shape.getProperties();
            properties.clear();
            String pString = nativeGetShapeProperties(shape.getID(), nativeViewID);
            Log.Info("GetShapeProperties: " + pString);
            // A null string from the native call would throw NullPointerException here. An empty
            // string splits into one empty entry, which is then skipped, leaving the properties
            // empty.
            String[] ss = pString.split(";;");
            for(String s : ss){
                String[] item = s.split("::");
                if (item.length == 2){
                    properties.AddProperty(item[0], item[1]);
                }
            }
        }
    }

    public static void LongPressTest(int step, int nativeViewID){
        if (Natives.isLoaded){
            nativeLongPressTest(step, nativeViewID);
        }
    }

    /**
     * Returns false when the library is not loaded, so callers cannot tell that case from a
     * refusal.
     */
    public static boolean ObatainAuthorization(int nativeViewID){
        if (Natives.isLoaded){
            return nativeObtainAuthorization(nativeViewID);
        }
        return false;
    }

    public static void RemoveHandler(int id, int nativeViewID){
        if (Natives.isLoaded){
            nativeRemoveHandle(id, nativeViewID);
        }
    }

    /**
     * viewId is passed to the native method's modelId parameter; the same holds for
     * RemoveModelViewFromRootModel below.
     */
    public static void changeModelView(int viewId, int nativeViewID) {
        if (Natives.isLoaded) {
             nativeChangeModelView(viewId, nativeViewID);
        }
    }

    public static void RemoveModelViewFromRootModel(int viewId, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeRemoveModelViewFromRootModel(viewId, nativeViewID);
        }
    }

    /**
     * Passes the SModel object itself to native code, unlike restoreModel and the model visibility
     * setters, which pass only model.getID().
     */
    public static void GetModelAllViews(SModel model, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeGetModelAllViews(model, nativeViewID);
        }
    }

    /**
     * Returns false both when the library is not loaded and when the native load reports failure.
     */
    public static boolean LoadAllViewFromXML(String path, int nativeViewID) {
        boolean ret = false;
        if (Natives.isLoaded) {
            ret = nativeLoadAllViewFromXML(path, nativeViewID);
        }
        return ret;
    }

    /**
     * 通过viewName创建当前视图
     * @param viewName
     * @param nativeViewID
     * @return viewID
     */
    public static int CreateViewByCurrentScene(String viewName, int nativeViewID) {
        // -1 doubles as the "not loaded" result; otherwise the native view ID is returned
        // unchanged.
        int ret = -1;
        if (Natives.isLoaded) {
            ret = nativeCreateViewByCurrentScene(viewName, nativeViewID);
        }
        return ret;
    }

    /**
     * 创建默认视图
     * @param nativeViewID
     * @return viewID
     */
    public static int SaveDefaultModelViewByCurrentScene(int nativeViewID) {
        // Same -1 fallback as CreateViewByCurrentScene.
        int ret = -1;
        if (Natives.isLoaded) {
            ret = nativeSaveDefaultModelViewByCurrentScene(nativeViewID);
        }
        return ret;
    }

    /**
     * 保存视图xml文件
     * @param path
     */
    public static void SaveAllUserViews(String path, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSaveAllUserViews(path, nativeViewID);
        }
    }

    public static void setOrthographic(boolean enable, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetOrthographic(enable, nativeViewID);
        }
    }

    /**
     * Reports false when the library is not loaded, whatever mode was set earlier; getWalkThrough
     * below does the same.
     */
    public static boolean getOrthographic(int nativeViewID) {
        boolean enable = false;
        if (Natives.isLoaded) {
            enable = nativeGetOrthographic(nativeViewID);
        }
        return enable;
    }

    public static void setWalkThrough(boolean enable, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetWalkThrough(enable, nativeViewID);
        }
    }

    public static boolean getWalkThrough(int nativeViewID) {
        boolean enable = false;
        if (Natives.isLoaded) {
            enable = nativeGetWalkThrough(nativeViewID);
        }
        return enable;
    }

    /**
     * Returns the raw native string with no parsing, or null when not loaded, unlike
     * getShapeProperties, which splits the string into entries.
     */
    public static String getShapeProperty(int shapeId, int nativeViewID) {
        String shapeProperty = null;
        if (Natives.isLoaded) {
            shapeProperty = nativeGetShapeProperty(shapeId, nativeViewID);
        }
        return shapeProperty;
    }

    /**
     * Takes no nativeViewID, so the shape ID alone identifies the target; the native boolean is
     * autoboxed into the returned Boolean.
     */
    public static Boolean setShapeProperty(int shapeId, String property) {
        Boolean state = false;
        if (Natives.isLoaded) {
            state = nativeSetShapeProperty(shapeId, property);
        }
        return state;
    }

    /**
     * Returns the camera state string exactly as the native side produces it, or null when not
     * loaded.
     */
    public static String getCameraStates(int nativeViewID) {
        String shapeProperty = null;
        if (Natives.isLoaded) {
            shapeProperty = nativeGetCameraStates(nativeViewID);
        }
        return shapeProperty;
    }

    /**
     * The states string is forwarded as is; false comes back either from the native call or
     * because the library is not loaded.
     */
    public static Boolean setCameraStates(String states, int nativeViewID) {
        Boolean state = false;
        if (Natives.isLoaded) {
            state = nativeSetCameraStates(states, nativeViewID);
        }
        return state;
    }

    /**
     * -1 when not loaded, otherwise the native camera ID.
     */
    public static int getCamera(int nativeViewID) {
        int cameraId = -1;
        if (Natives.isLoaded) {
            cameraId = nativeGetCamera(nativeViewID);
        }
        return cameraId;
    }

    /**
     * null when not loaded, otherwise the native path string for the shape.
     */
    public static String getShapePath(int shapeId, int nativeViewID) {
        String shapePath = null;
        if (Natives.isLoaded) {
            shapePath = nativeGetShapePath(shapeId, nativeViewID);
        }
        return shapePath;
    }

    /**
     * The renderer calls below are each skipped entirely when the library is not loaded, so none
     * of them fails without it.
     */
    public static void rendererInit(int nativeViewID){
        if (Natives.isLoaded){
            nativeRendererInit(nativeViewID);
        }
    }

    public static void rendererRender(int nativeViewID){
        if (Natives.isLoaded){
            nativeRendererRender(nativeViewID);
        }
    }

    /**
     * width and height are forwarded unchanged; no check is made for zero or negative sizes.
     */
    public static void rendererResize(int width, int height, int nativeViewID){
        if (Natives.isLoaded){
            nativeRendererResize(width, height, nativeViewID);
        }
    }

    public static void requestRedraw(int nativeViewID){
        if (Natives.isLoaded){
            nativeRendererRequestRedraw(nativeViewID);
        }
    }

    /**
     * model is dereferenced only inside the guard, so a null model throws only when the library is
     * loaded; setModelTransparent and setModelVisible follow the same pattern.
     */
    public static void restoreModel(SModel model, int nativeViewID){
        if (Natives.isLoaded){
            nativeRestoreModle(model.getID(), nativeViewID);
        }
    }

    public static void restoreView(int nativeViewID){
        if (Natives.isLoaded){
            nativeRestoreView(nativeViewID);
        }
    }

    /**
     * Returns the selected shape's native ID, or -1 when the library is not loaded; type and
     * geoType are forwarded as raw ints.
     */
    public static int SelectShape(float x, float y, int type, int geoType, int nativeViewID){
        int resultID = -1;
        if (Natives.isLoaded){
            resultID = nativeSelected(x, y, type, geoType, nativeViewID);
        }
        return resultID;
    }

    /**
     * Direction, position and the two display flags go to the native side unchanged.
     */
    public static void setClipPlane(int direction, float position, boolean isshowClipPlane, boolean isShowCutPlane, int nativeViewID){
        if (Natives.isLoaded){
            nativeSetClipPlane(direction, position, isshowClipPlane, isShowCutPlane, nativeViewID);
        }
    }

    /**
     * No Natives.isLoaded check, so the library must already be loaded. addNote checks it before
     * calling this.
     */
    public static void setColor(int shapeId, ShapeType shapeType, float[] color, int nativeViewID){
        nativeSetColor(shapeId, shapeType.getValue(), color, nativeViewID);
    }

    /**
     * Both IDs are forwarded; viewID names the view to make current within the native view
     * nativeViewID.
     */
    public static void setcurrentNativeView(int viewID, int nativeViewID){
        if(Natives.isLoaded){
            nativeSetCurrentNativeView(viewID, nativeViewID);
        }
    }

    /**
     * The native method returns a boolean, which this wrapper drops.
     */
    public static void SetDefaultRotateCenter(int nativeViewID){
        if(Natives.isLoaded){
            nvativeSetDefaultRotateCenter(nativeViewID);
        }
    }

    public static void setDrawMode(int drawMode, int nativeViewID) {
        if (Natives.isLoaded) {
            nvativeSetDrawMode(drawMode, nativeViewID);
        }
    }

    public static void setModelTransparent(SModel model, boolean relSub, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetModelTransparent(model.getID(), relSub, nativeViewID);
        }

    }

    public static void setModelVisible(SModel model, boolean visible, boolean relSub, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeSetModelVisible(model.getID(), visible, relSub, nativeViewID);
        }
    }

    public static void stopKeepRotate(int nativeViewID){
    }

    public static void setPerspective(int viewType, int nativeViewID) {
        if (Natives.isLoaded) {
            nvativeSetPerspective(viewType, nativeViewID);
        }
    }

    public static void setRotation(float angle, float x, float y, float z, int nativeViewID){
        if(Natives.isLoaded){


        }
    }

    /**
     * Returns false when the library is not loaded, otherwise the native result.
     */
    public static boolean SetRotationCenter(float x, float y, int nativeViewID){
        if(Natives.isLoaded){
            return nativeSetRotationCenter(x, y, nativeViewID);
        }
        return false;
    }

    /**
     * Has no isLoaded check, so the native library must already be loaded before this is called.
     */
    public static void setSectionEnable(boolean flag, int nativeViewID){
        nativeSetSectionEnable(flag, nativeViewID);
    }

    /**
     * Sends the enum's ordinal, so reordering or inserting SelectType constants changes the
     * integers the native side receives. The native int result is dropped.
     */
    public static void setSelectType(SelectType type, int nativeViewID){
        if(Natives.isLoaded){
            nvativeSetSelectType(type.ordinal(), nativeViewID);
        }
    }

    /**
     * The touch array and count are forwarded unchanged for down, move and up; this class does not
     * check that the array holds enough values.
     */
    public static void TouchDown(float[] p, int n, int nativeViewID){
        if(Natives.isLoaded){
            nativeTouchDown(p, n, nativeViewID);
        }
    }

    public static void TouchMove(int moveType, float[] p, int n, int nativeViewID){
        if(Natives.isLoaded){
            nativeTouchMove(moveType, p, n, nativeViewID);
        }
    }

    public static void TouchUp(float[] p, int n, int nativeViewID){
        if(Natives.isLoaded){
            nativeTouchUp(p, n, nativeViewID);
        }
    }

    /**
     * The four arrays are handed to native code by reference, and the selected model ID is
     * returned, or -1 when not loaded.
     */
    public static int viewGetSelectedModel(float[] model, float[] project, int[] view, float[] win, int nativeViewID){
        int selID = -1;
        if (Natives.isLoaded){
            selID = nativeViewGetSelectedModel(model, project, view, win, nativeViewID);
        }
        return selID;
    }

    public static void viewPause(int nativeViewID){
        if(Natives.isLoaded){
            nativeViewPause(nativeViewID);
        }
    }

    public static void viewResume(int nativeViewID){
        if(Natives.isLoaded){
            nativeViewResume(nativeViewID);
        }
    }

    public static void viewTogglePauseResume(int nativeViewID){
        if(Natives.isLoaded){
            nativeViewTogglePauseResume(nativeViewID);
        }
    }

    /**
     * Takes no nativeViewID, so the font path is not tied to a single view.
     */
    public static void SetFontPath(String fontPath){
        if(Natives.isLoaded){
            nativeSetFontPath(fontPath);
        }
    }

	/**
	 * Sends {"Operator":"SetBackgroundImage","path":...,"mappingStyle":...} through
	 * nativeSetBackgroundStates. A JSONException while building the request is printed and leaves
	 * the result false.
	 */
	public static Boolean setBackgroundImage(String path, int mappingStyle, int nativeViewID ) {
        Boolean ret = false;
        if (Natives.isLoaded) {
            JSONObject value = new JSONObject();
            try {
                value.put("Operator", "SetBackgroundImage");
                value.put("path", path);
                value.put("mappingStyle", mappingStyle);
                ret = nativeSetBackgroundStates(value.toString(), nativeViewID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		return ret;
	}

	/**
	 * Same JSON command channel as setBackgroundImage, with the key "useImage"; the native boolean
	 * result is dropped.
	 */
	public static void setBackgroundUseImage(boolean useImage, int nativeViewID) {
        if (Natives.isLoaded) {
            JSONObject value = new JSONObject();
            try {
                value.put("Operator", "SetBackgroundUseImage");
                value.put("useImage", useImage);
                nativeSetBackgroundStates(value.toString(), nativeViewID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Sends a GetBackgroundUseImage request and reads the reply's "UseImage" key, with a capital
	 * U, unlike the lowercase "useImage" sent by the setter. A reply of {"UseImage":true} yields
	 * true. A missing key or a reply that isn't valid JSON raises JSONException, which is caught,
	 * leaving false.
	 */
	public static Boolean getBackgroundUseImage(int nativeViewID) {
        Boolean useIamge = false;
        if (Natives.isLoaded) {
            JSONObject value = new JSONObject();
            try {
                value.put("Operator", "GetBackgroundUseImage");
                String ret = nativeGetBackgroundStates(value.toString(), nativeViewID);
                JSONObject obj = new JSONObject(ret);
                useIamge = obj.getBoolean("UseImage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return useIamge;
	}

	/**
	 * Each float component is put as a JSON number under the backgroundColorR/G/B/A keys. A NaN or
	 * infinite component makes JSONObject.put throw JSONException, which is caught, so the native
	 * call is skipped and false is returned.
	 */
	public static boolean setBackgroundColor(int style, float r, float g, float b, float a, int nativeViewID) {
        boolean ret = false;
		if (Natives.isLoaded) {
			JSONObject value = new JSONObject();
			try {
				value.put("Operator", "SetBackgroundColor");
				value.put("Style", style);
				value.put("backgroundColorR", r);
				value.put("backgroundColorG", g);
				value.put("backgroundColorB", b);
				value.put("backgroundColorA", a);
				ret = nativeSetBackgroundStates(value.toString(), nativeViewID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean setViewProperty(R.string key, R.string value, int shapeId, int nativeViewID) {
        boolean ret = true;
        if (Natives.isLoaded) {
            JSONObject value1 = new JSONObject();
            try {
                value1.put("Operator", "SetProperty");
				value1.put("ID", shapeId);
                String ret1 = nativeViewPropertyOperator(value1.toString(), nativeViewID);
                JSONObject obj = new JSONObject(ret1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
	}

	public static String getViewProperty(R.string key, int shapeId, int nativeViewID) {
        String ret = null;
        JSONObject value1 = new JSONObject();
        try {
            value1.put("Operator", "SetProperty");
            value1.put("ID", shapeId);
            String ret1 = nativeViewPropertyOperator(value1.toString(), nativeViewID);
            JSONObject obj = new JSONObject(ret1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

	}

	/**
	 * Has no isLoaded check, so the library must be loaded. The native reply must hold an "IDS"
	 * string of IDs joined by "--". For example, "3--7--12" gives [3, 7, 12] and " 5 --x" gives
	 * [5, null].
	 */
	public static List<Integer> getViewNotes(ShapeType noteType, int nativeViewID) {
        List<Integer> noteIds = null;
        JSONObject value1 = new JSONObject();
        try {
            value1.put("Operator", "GetNotes");
            value1.put("NoteType", noteType.getValue());
            String ret1 = nativeViewPropertyOperator(value1.toString(), nativeViewID);
            JSONObject obj = new JSONObject(ret1);
            // A missing "IDS" key throws JSONException here, before any list exists, so the method
            // returns null.
            String strIds = obj.getString("IDS");
            // String.split drops trailing empty strings, so a reply of "--" gives an empty array
            // and the method returns null. A reply of "" gives one empty entry, which becomes
            // [null].
            String[] idStrings = strIds.split("--");
            if (idStrings.length > 0) {
                noteIds = new ArrayList<Integer>();
                for (int i = 0; i < idStrings.length; i++) {
                    // unparsable entries are kept as null
                    Integer noteId;
                    try {
                        noteId = Integer.valueOf(idStrings[i].trim());
                    } catch (NumberFormatException e) {
                        noteId = null;
                    }
                    noteIds.add(noteId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noteIds;

	}

	/**
	 * Returns the native result, or false when the library is not loaded.
	 */
	public static boolean fitScaleView(int nativeViewID) {
        boolean ret = false;
        if (Natives.isLoaded) {
            ret = nativeFitScaleView(nativeViewID);
        }
        return ret;
    }

	public static boolean setAxisVisble(boolean visible, int nativeViewID) {
        boolean ret = false;
        if (Natives.isLoaded) {
            nativeSetAxisVisble(visible, nativeViewID);
        }
        return ret;
	}

    public static native void nvativeSaveSettingXML(int nativeViewID);


    ///////////////////////native///////////////////////////
    private static native void nativeInit(int nativeViewID);
    /**
     * JNI binds these declarations by class, name and signature to exported native symbols.
     * Renaming any of them, including those spelled nvative, or changing a parameter type breaks
     * the binding, and the call then fails with UnsatisfiedLinkError.
     */
    private static native int nativeAddHandle2f(float x, float y, int type, int nativeViewID);
    private static native int nativeAddHandle3f(float x, float y, float z, int type, int nativeViewID);
    private static native int nativeAddNote(int type, int nativeViewID);
    private static native void nativeAddPoint(int noteId, int type, float[] nativePoint,int nativeViewID);
    private static native void nativeAddLine(int noteId, int type, float[] point1, float[] point2, int width, int startArrow, int endArrow, int nativeViewID);
    /**
     * Unlike the other add methods, this one takes nativeViewID as its first argument, so addNote
     * passes it first.
     */
    private static native void nativeAddPolyLine(int nativeViewID, int noteId, int type, int pntSize, float[] points, int sPos, int[] arrowsIndex);
    private static native void nativeAddPlane(int noteId, int type, float a, float b, float c, float d, int nativeViewID);
    private static native void nativeAddText(int noteId, int type, float[] nativePoint, String text, float fontSize, int nativeViewID);

    private static native int nativeAddShape2f(float x, float y, int type, int nativeViewID);
    private static native int nativeAddShape3f(float x, float y, float z, int type, int nativeViewID);
    private static native void nativeAllowRedraw(boolean allow, int nativeViewID);
    private static native void nativeClearClipPlane(int nativeViewID);
    private static native void nativeClearExplosive(int nativeViewID);
    private static native void nativeSetExplosive(int style, float percentage, int nativeViewID);
    private static native int nativeCreateNewView(int nativeViewID);
    private static native void nativeDragModel(float x1, float y1, float x2, float y2, int nativeViewID);
    private static native void nativeGetShapeColor4f(int shapeId, int shapeType, float[] outColor, int nativeViewID);
    private static native int nativeGetSelectedPoint(float x, float y, int type, float[] point, int nativeViewID);
    private static native int nativeGetShapePos3f(int shapeId,int type , float[] outPos, int nativeViewID);
    private static native String nativeGetShapeProperties(int shapeId, int nativeViewID);
    private static native void nativeSetFontPath(String fontPath);
    public static native void nativeLongPressTest(int step, int nativeViewID);
    private static native boolean nativeObtainAuthorization(int nativeViewID);
    private static native void nativeRemoveHandle(int id, int nativeViewID);
    private static native void nativeChangeModelView(int modelId, int nativeViewID);
    private static native void nativeRemoveModelViewFromRootModel(int modelId, int nativeViewID);
    private static native void nativeGetModelAllViews(SModel model, int nativeViewID);
    private static native boolean nativeLoadAllViewFromXML(String path, int nativeViewID);
    private static native int nativeCreateViewByCurrentScene(String viewName, int nativeViewID);
    private static native int nativeSaveDefaultModelViewByCurrentScene(int nativeViewID);
    public static native void nativeSaveAllUserViews(String path, int nativeViewID);
    private static native void nativeSetOrthographic(boolean enable, int nativeViewID);
    private static native boolean nativeGetOrthographic(int nativeViewID);
    private static native void nativeSetWalkThrough(boolean enable, int nativeViewID);
    private static native boolean nativeGetWalkThrough(int nativeViewID);
    private static native String nativeGetShapeProperty(int shapeId, int nativeViewID);
    /**
     * The only shape setter without a view argument; setShapeProperty forwards just the ID and
     * property string.
     */
    private static native boolean nativeSetShapeProperty(int shapeId, String property);

    private static native String nativeGetCameraStates(int nativeViewID);
    private static native boolean nativeSetCameraStates(String states, int nativeViewID);
    private static native int nativeGetCamera(int nativeViewID);

    private static native String nativeGetShapePath(int shapeId, int nativeViewID);

    /**
     * The background get and set entry points take JSON command strings; the getter also returns a
     * JSON string, which getBackgroundUseImage parses.
     */
    private static native String nativeGetBackgroundStates(String states, int nativeViewID);
    private static native boolean nativeSetBackgroundStates(String states, int nativeViewID);

    private static native void nativeRendererInit(int nativeViewID);
    private static native void nativeRendererRender(int nativeViewID);
    private static native void nativeRendererResize(int width, int heigh, int nativeViewID);
    private static native void nativeRendererRequestRedraw(int nativeViewID);
    private static native  void nativeRestoreModle(int modelId, int nativeViewID);
    private static native void nativeRestoreView(int nativeViewID);
    private static native int nativeSelected(float x,float y,int type,int geoType, int nativeViewID);
    private static native void nativeSetClipPlane(int direction,float position, boolean isshowClipPlane, boolean isShowCutPlane, int nativeViewID);
    private static native void nativeSetColor(int shapeId, int shapeType, float[] color, int nativeViewID);
    private static native void nativeSetCurrentNativeView(int viewID, int nativeViewID);
    private static native boolean nvativeSetDefaultRotateCenter(int nativeViewID);
    private static native void nvativeSetDrawMode(int drawMode, int nativeViewID);
    public static native void nativeSetModelTransparent(int modelId, boolean relSub, int nativeViewID);
    public static native void nativeSetModelVisible(int modelId, boolean visible, boolean relSub, int nativeViewID);
    private static native void nvativeSetPerspective(int viewType, int nativeViewID);

    private static native boolean nativeSetRotationCenter(float x, float y, int nativeViewID);
    private static native void nativeSetSectionEnable(boolean flag, int nativeViewID);
    /**
     * Returns an int that setSelectType does not use.
     */
    private static native int nvativeSetSelectType(int selectType, int nativeViewID);
    private static native void nativeTouchDown(float[] p, int n, int nativeViewID);
    private static native void nativeTouchMove(int moveType, float[] p, int n, int nativeViewID);
    private static native void nativeTouchUp(float[] p, int n, int nativeViewID);
    private static native int nativeViewGetSelectedModel(float[] model, float[] project, int[] view, float[] win, int nativeViewID);
    private static native void nativeViewPause(int nativeViewID);
    private static native void nativeViewResume(int nativeViewID);
    private static native void nativeViewTogglePauseResume(int nativeViewID);

    /**
     * Generic JSON-in, JSON-out entry point; the request's "Operator" field chooses the action,
     * such as GetNotes in getViewNotes.
     */
    private static native String  nativeViewPropertyOperator(String arg, int nativeViewID);

    private static native boolean nativeFitScaleView(int nativeViewID);
    private static native void nativeSetAxisVisble(boolean visible, int nativeViewID);

}
