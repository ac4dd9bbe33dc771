/*
 * Holds the key strings under which Configure reads and writes settings in SharedPreferences. Each
 * constant's value, not its name, is what gets stored. Changing a value leaves settings saved
 * under the old key unread, and load then falls back to the current default.
 */
package ht.svbase.views;

public class ConfigureItem {
	public static final String BackTopColor = "BackTopColor";
	public static final String BackBottomColor = "BackBottomColor";
	public static final String LightCount = "LightCount";
	public static final String BoxColor = "BoxColor";
	public static final String IsDebug = "IsDebug";
	public static final String UseBackImage = "UseBackImage";
	public static final String IsShowShadow = "IsShowShadow";
	public static final String IsShowAxis = "IsShowAxis";
	public static final String Alpha = "Alpha";
	public static final String IsShowGrid = "IsShowGrid";
	public static final String IsShowPMI = "IsShowPMI";
	public static final String IsPMIFixSize = "IsPMIFixSize";
	public static final String IsPMIFrontDisplay = "IsPMIFrontDisplay";
	public static final String IsShowNotes = "IsShowNotes";
	public static final String IsNoteFixSize = "IsNoteFixSize";
	public static final String IsNoteFrontDisplay = "IsNoteFrontDisplay";
	/**
	 * The stored key differs from the constant's name here, as it does for IsTouchRotation and
	 * LightingMode. Code must use the constant rather than guess the key from its name.
	 */
	public static final String IsMulSelect = "mulSelect";
	public static final String IsTouchRotation = "IsConRotate";
	public static final String IsShowAxisText = "IsShowAxisText";
	public static final String IsUseLOD = "IsUseLOD";
	public static final String IsUseVBO = "IsUseVBO";
	public static final String LightingMode = "lightingMode";
	public static final String UseBoxMoving = "UseBoxMoving";
	public static final String RemoveMode = "RemoveMode";
	public static final String RemoveSize = "RemoveSize";
	public static final String DefaultZoomFactor = "defaultZoomFactor";
	public static final String IsShowFPS = "IsShowFPS";
	public static final String OpenGLESVersion = "OpenGLESVersion";
	/**
	 * The spelling is part of the persisted key, as with LanuchCount, so the string must stay as
	 * written for existing values to keep loading.
	 */
	public static final String IsHightPerformance = "IsHightPerformance";
	public static final String DefaultFaceColor = "DefaultFaceColor";
	public static final String DefaultPMIColor = "DefaultPMIColor";
	public static final String DefaultPointColor = "DefaultPointColor";
	public static final String SelectedColor = "SelectedColor";
	public static final String DefaultNoteColor = "DefaultNoteColor";
	public static final String DefaultEdgeColor = "DefaultEdgeColor";
	public static final String TrilateralEdgColor = "TrilateralEdgColor";
	public static final String ClipPlaneColor = "ClipPlaneColor";
	public static final String IsShowPreview = "IsShowPreview";
	/**
	 * The value is a ';'-joined list of paths rather than a single setting.
	 */
	public static final String HistoryPaths = "HistoryPaths";
	public static final String UseCatiaMode = "UseCatiaMode";
	public static final String UseCameraWhenPlayAnimate = "UseCameraWhenPlayAnimate";
	public static final String LanuchCount = "LanuchCount";
	public static final String CurVersionCode = "CurVersionCode";
}
