/*
 * Holds the display and behaviour settings of one SView and mirrors part of them into the native
 * renderer. Setters that have a native key store the Java field and then pass the value as a
 * string through Natives.setParameter, tagged with the view's native ID; the other setters only
 * store it. setNativeParameters re-sends a fixed group of settings in one pass. Several colours,
 * the note flags and the OpenGL ES version are static, so every instance shares them, and each
 * constructor call resets them to defaults.
 */
package ht.svbase.views;

import android.graphics.Bitmap;

import ht.svbase.model.SColor;
import ht.svbase.natives.Natives;
import ht.svbase.util.FileHelper;

public class SViewParameters {

	/**
	 * Set to 0.5 by setDefault; kept only on the Java side.
	 */
	private float Alpha;
	/**
	 * Static: setting it from any instance changes the bottom background colour seen through every
	 * instance and through the static getter.
	 */
	private static SColor BackBottomColor;
	private static SColor BackTopColor;
	private SColor BoxColor;
	private SColor ClipPlaneColor;
	private static SColor DefaultEdgeColor;
	private SColor DefaultFaceColor;
	private SColor DefaultPMIColor;
	private static SColor DefaultNoteColor;
	private static SColor DefaultPointColor;
	private SColor TrilateralEdgColor;
	private SColor SelectedColor;
	/**
	 * Static and reset to 1 by every setDefault call, so a version chosen earlier is lost when
	 * another parameters object is built.
	 */
	private static int OpenGLESVersion = 1;
	private int ProjectMode;
	private int RemoveMode;
	private int RemoveSize;
	private boolean AllowSelect;
	private boolean IsDebug;
	private boolean IsMulSelect;
	private boolean IsConRotate;
	private boolean IsOnlyShowTrilateralEdge;
	private boolean IsPMIFixSize;
	private boolean IsPMIFrontDisplay;
	private boolean IsShowAxis;
	private boolean IsShowAxisText;
	private boolean IsShowClipEdge;
	private boolean IsShowClipPlane;
	private boolean IsShowTransparent;
	private boolean IsShowGrid;
	private boolean IsShowModelEdge;
	private boolean IsShowNotes;
	private boolean IsShowPMI;
	private boolean IsShowShadow;
	private boolean IsShowTrilateralEdge;
	private boolean IsUseLOD;
	private boolean IsUseVBO;
	private boolean IsShowFPS;
	private boolean IsShowBox;
	private boolean UseBackImage;
	private boolean UseBoxMoving;
	private String resPath;
	public String SnapShotFile;
	public Bitmap.CompressFormat SnapShotFormat;
	public boolean IsSnapshot;
	public float SnapShotScale;
	/**
	 * Allowed ProjectMode values; setDefault picks OrthoMode.
	 */
	public static final int OrthoMode = 1;// 平行投影
	public static final int PerspectiveMode = 2;// 透视投影
	/**
	 * Set to 0 by setDefault; stored only, with no native key.
	 */
	private int gestureMode;
	private static boolean IsNoteFixSize;
	private static boolean IsNoteFrontDisplay;
	private String appDefaultWorkPath;//app 默认工作路径
	private boolean IsUseCatiaMode = false;
	/**
	 * Not set by setDefault, so it keeps Java's false until setHighPerformanceView is called;
	 * setNativeParameters still sends it.
	 */
	private boolean isHighPerformanceView;
	/**
	 * Set to true by setDefault and kept only on the Java side.
	 */
	private boolean useCameraWhenPlayAnimate;
	/**
	 * Source of the native view ID; while it is null, every setNativeParameter overload does
	 * nothing.
	 */
	private SView view = null;
	private float defaultZoomFactor = (float) 2.5;
	/**
	 * Zero until set; the screen size and density reach the native side only through their own
	 * setters, not through setNativeParameters.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float screenDPI = 0;
	/**
	 * Reset to 0 by setDefault and only stored; nothing in this class sends them to the native
	 * side.
	 */
	int _LanuchCount = 0;
	int _CurVersionCode = 0;

	/**
	 * Public, so writing it directly skips the native update that setLightingMode performs;
	 * setNativeParameters sends it again later.
	 */
	public int LightingMode = 0;

	public int getLightingMode() {
		return LightingMode;
	}

	public void setLightingMode(int lightingMode) {
		this.LightingMode = lightingMode;
		setNativeParameter("lightingMode", this.LightingMode);
	}

	
	/**
	 * The view must be set before setDefault, because setDefault ends with setUseCatiaMode, which
	 * reaches the native side only when view is non-null.
	 */
	public SViewParameters(SView view) {
		setsView(view);

		setDefault();

	}

	/**
	 * Static getters let the colours be read without an instance, but they stay null until some
	 * instance has run setDefault.
	 */
	public static SColor getBackBottomColor() {
		return BackBottomColor;
	}

	public static SColor getBackTopColor() {
		return BackTopColor;
	}



	public static SColor getDefaultEdgeColor() {
		return DefaultEdgeColor;
	}

	public static SColor getDefaultNoteColor() {
		return DefaultNoteColor;
	}

	public static SColor getDefaultPointColor() {
		return DefaultPointColor;
	}


	public static int getOpenGLESVersion() {
		return OpenGLESVersion;
	}


	public static boolean isNoteFixSize() {
		return IsNoteFixSize;
	}

	public static boolean isNoteFrontDisplay() {
		return IsNoteFrontDisplay;
	}
	public static void setOpenGLESVersion(int openGLESVersion) {
		OpenGLESVersion = openGLESVersion;
	}

	public float getAlpha() {
		return Alpha;
	}
	public SColor getBoxColor() {
		return BoxColor;
	}
	public SColor getClipPlaneColor() {
		return ClipPlaneColor;
	}

	public SColor getDefaultFaceColor() {
		return DefaultFaceColor;
	}

	public SColor getDefaultPMIColor() {
		return DefaultPMIColor;
	}
	public int getGestureMode() {
		return gestureMode;
	}
	public String getNativeParameter(String property) {
		// Unlike the setters, this does not check view for null, so a non-null view must be set
		// first; the value comes back as the native side's string.
		String value = Natives.getParameter(property, view.getNativeViewID());
		return value;
	}
	public int getProjectMode() {
		return ProjectMode;
	}
	public int getRemoveMode() {
		return RemoveMode;
	}
	public int getRemoveSize() {
		return RemoveSize;
	}
	public SColor getSelectedColor() {
		return SelectedColor;
	}
	public SView getsView() {
		return view;
	}
	public SColor getTrilateralEdgColor() {
		return TrilateralEdgColor;
	}
	public boolean isAllowSelect() {
		return AllowSelect;
	}

	public boolean isConRotate() {
		return IsConRotate;
	}

	public boolean isDebug() {
		return IsDebug;
	}
	public boolean isHighPerformanceView() {
		return isHighPerformanceView;
	}

	public boolean isMulSelect() {
		return IsMulSelect;
	}
	public boolean isOnlyShowTrilateralEdge() {
		return IsOnlyShowTrilateralEdge;
	}
	public boolean isPMIFixSize() {
		return IsPMIFixSize;
	}

	public boolean isPMIFrontDisplay() {
		return IsPMIFrontDisplay;
	}
	public boolean isShowAxis() {
		return IsShowAxis;
	}

	public boolean isShowAxisText() {
		return IsShowAxisText;
	}
	public boolean isShowBox() {
		return IsShowBox;
	}

	public boolean isShowClipEdge() {
		return IsShowClipEdge;
	}
	public boolean isShowClipPlane() {
		return IsShowClipPlane;
	}
	public boolean isShowFPS() {
		return IsShowFPS;
	}
	public boolean isShowGrid() {
		return IsShowGrid;
	}

	public boolean IsShowModelEdge() {
		return IsShowModelEdge;
	}
	public boolean isShowNotes() {
		return IsShowNotes;
	}
	public boolean isShowPMI() {
		return IsShowPMI;
	}
	public boolean isShowShadow() {
		return IsShowShadow;
	}

	public boolean isShowTrilateralEdge() {
		return IsShowTrilateralEdge;
	}
	public boolean isUseBackImage() {
		return UseBackImage;
	}
	public boolean isUseBoxMoving() {
		return UseBoxMoving;
	}
	public boolean isUseLOD() {
		return IsUseLOD;
	}
	public boolean isUseVBO() {
		return IsUseVBO;
	}
	public void setAllowSelect(boolean allowSelect) {
		AllowSelect = allowSelect;
	}
	public void setAlpha(float alpha) {
		Alpha = alpha;
	}

	/**
	 * Instance method writing a static field, so the new colour applies to all instances.
	 */
	public void setBackBottomColor(SColor backBottomColor) {
		BackBottomColor = backBottomColor;
	}

	public void setBackTopColor(SColor backTopColor) {
		BackTopColor = backTopColor;
	}

	public void setBoxColor(SColor boxColor) {
		BoxColor = boxColor;
	}
	public void setClipPlaneColor(SColor clipPlaneColor) {
		ClipPlaneColor = clipPlaneColor;
	}
	public void setConRotate(boolean isConRotate) {
		IsConRotate = isConRotate;
		setNativeParameter("isConRotate", this.IsConRotate);

	}
	public void setDebug(boolean isDebug) {
		IsDebug = isDebug;
	}

	/**
	 * Restores the defaults of this instance and of the static fields shared by all instances.
	 * Direct assignments skip the native side, so the renderer sees them only after
	 * setNativeParameters or the matching setters; useCatiaMode is the one setting sent at once,
	 * when a view is set.
	 */
	public void setDefault() {
		IsDebug = false;
		ProjectMode = OrthoMode;

		UseBackImage = false;

		// Colours here are RGBA floats in the 0 to 1 range; these two are static, so the reset
		// changes them for every instance.
		BackTopColor = new SColor(0.25f, 0.63f, 1.0f, 1);
		BackBottomColor = new SColor(0.88f, 0.96f, 1.0f, 1);

		IsShowShadow = true;// 是否显示面阴影
		IsShowTrilateralEdge = false;// 是否显示三边形边线
		IsShowTransparent = false;// 是否显示透明度
		IsOnlyShowTrilateralEdge = false;// 是否仅仅只是显示三
											// 边形边线
		TrilateralEdgColor = new SColor(1.0f, 1.0f, 0.0f, 1.0f);// 三边形边线颜色

		IsShowBox = false;// 是否显示BOX
		BoxColor = new SColor(0, 0, 1, 1);// Box颜色设置

		IsShowAxis = true;
		IsShowGrid = false;
		DefaultFaceColor = new SColor(0.8f, 0.8f, 0.8f, 1.0f);
		DefaultEdgeColor = new SColor(1.0f, 1.0f, 1.0f, 1);
		DefaultPMIColor = new SColor(0.88f, 0.96f, 1.0f, 1);
		DefaultNoteColor = new SColor(0.0f, 0.0f, 1.0f, 1);
		DefaultPointColor = new SColor(0.0f, 0.0f, 1.0f, 1);
		SelectedColor = new SColor(1, 0, 0, 1);

		Alpha = 0.5F;

		IsShowPMI = false;
		IsPMIFixSize = false;// PMI是否显示定文本大小
		IsPMIFrontDisplay = false;// PMI是否显示在前面

		IsShowNotes = true;

		IsNoteFixSize = true;// 注释是否显示定文本大小
		IsNoteFrontDisplay = true;// 注释是否显示在前面

		AllowSelect = true;
		IsMulSelect = false;

		IsConRotate = true;
		gestureMode = 0;

		IsShowClipEdge = true;
		IsShowClipPlane = false;
		ClipPlaneColor = new SColor(0.00f, 1.0f, 0.0f, 0.4f);

		IsShowAxisText = true;

		// Snapshot settings are public fields: a PNG at scale 1.0, with no target file until a
		// caller sets one.
		IsSnapshot = false;
		SnapShotScale = 1.0f;
		SnapShotFile = null;
		SnapShotFormat = Bitmap.CompressFormat.PNG;

		IsUseLOD = true;
		IsUseVBO = true;
		UseBoxMoving = false;
		IsShowFPS = false;

		RemoveMode = 0;
		RemoveSize = 0;
		IsConRotate = false;
		OpenGLESVersion = 1;
		defaultZoomFactor = (float) 2.5;
		useCameraWhenPlayAnimate = true;

		_LanuchCount = 0;
		_CurVersionCode = 0;
		setUseCatiaMode(false);
	}
	public void setDefaultEdgeColor(SColor defaultEdgeColor) {
		DefaultEdgeColor = defaultEdgeColor;
	}
	public void setDefaultFaceColor(SColor defaultFaceColor) {
		DefaultFaceColor = defaultFaceColor;
	}
	public void setDefaultNoteColor(SColor defaultNoteColor) {
		DefaultNoteColor = defaultNoteColor;
	}

	public void setDefaultPMIColor(SColor defaultPMIColor) {
		DefaultPMIColor = defaultPMIColor;
	}
	public void setDefaultPointColor(SColor defaultPointColor) {
		DefaultPointColor = defaultPointColor;
	}

	public void setGestureMode(int mode) {
		gestureMode = mode;
	}

	public void setHighPerformanceView(boolean isHighPerformanceView) {
		this.isHighPerformanceView = isHighPerformanceView;
		setNativeParameter("highPerformanceView", this.isHighPerformanceView);
	}

	public void setMulSelect(boolean isMulSelect) {
		IsMulSelect = isMulSelect;
	}

	/**
	 * The overloads differ only in how the value becomes a string: String.valueOf gives "true" or
	 * "false" for booleans, "2.5" for the default zoom factor and "1" for the default OpenGL ES
	 * version.
	 */
	public void setNativeParameter(String property, boolean value) {
		if (view != null) {
			Natives.setParameter(property, String.valueOf(value), view.getNativeViewID());
		}
	}

	public void setNativeParameter(String property, float value) {
		if (view != null) {
			Natives.setParameter(property, String.valueOf(value), view.getNativeViewID());
		}
	}
	public void setNativeParameter(String property, int value) {
		if (view != null) {
			Natives.setParameter(property, String.valueOf(value), view.getNativeViewID());
		}
	}
	/**
	 * The String overload passes the value through unchanged, including null.
	 */
	public void setNativeParameter(String property, String value) {
		if (view != null) {
			Natives.setParameter(property, value, view.getNativeViewID());
		}
	}
	/**
	 * Sends a fixed group of settings in one pass; showModelBox, showModelEdge and showTriEdge go
	 * out only through their own setters.
	 */
	public void setNativeParameters() {
		setNativeParameter("openGLESVersion", OpenGLESVersion);
		setNativeParameter("showAxis", IsShowAxis);
		setNativeParameter("showFPS", IsShowFPS);
		setNativeParameter("useVBO", IsUseVBO);
		setNativeParameter("useLOD", IsUseLOD);
		
		setNativeParameter("showPMI", IsShowPMI);
		// The PMI flags go out under the fixTextSize and fixTextFront keys, the same keys their
		// setters use.
		setNativeParameter("fixTextSize", IsPMIFixSize);
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);
		setNativeParameter("useBoxMoving", UseBoxMoving);
		setNativeParameter("isConRotate", IsConRotate);
		setNativeParameter("removeSize", RemoveSize);
		setNativeParameter("removeMode", RemoveMode);
		setNativeParameter("highPerformanceView", isHighPerformanceView);
		setNativeParameter("showTransparent", IsShowTransparent);
		
		// Reading through the getter rather than the field computes the default work path first if
		// none has been set.
		setNativeParameter("app_default_work_path", getAppDefaultWorkPath());
		
		setNativeParameter("useCatiaMode", isUseCatiaMode());
		
		setNativeParameter("defaultZoomFactor", defaultZoomFactor);
		
		setNativeParameter("lightingMode", this.LightingMode );
	} 

	public void setNoteFixSize(boolean isNoteFixSize) {
		IsNoteFixSize = isNoteFixSize;
	}

	public void setNoteFrontDisplay(boolean isNoteFrontDisplay) {
		IsNoteFrontDisplay = isNoteFrontDisplay;
	}
	public void setOnlyShowTrilateralEdge(boolean isOnlyShowTrilateralEdge) {
		IsOnlyShowTrilateralEdge = isOnlyShowTrilateralEdge;
	}
	public void setPMIFixSize(boolean isPMIFixSize) {
		IsPMIFixSize = isPMIFixSize;
		setNativeParameter("fixTextSize", this.IsPMIFixSize);
	}
	public void setPMIFrontDisplay(boolean isPMIFrontDisplay) {
		IsPMIFrontDisplay = isPMIFrontDisplay;
		setNativeParameter("fixTextFront", this.IsPMIFrontDisplay);
	}
	/**
	 * Stores only; the native renderer is not told of a projection change from here.
	 */
	public void setProjectMode(int projectMode) {
		ProjectMode = projectMode;
	}
	public void setRemoveMode(int removeMode) {
		RemoveMode = removeMode;
		setNativeParameter("removeMode", this.RemoveMode);
	}
	public void setRemoveSize(int removeSize) {
		RemoveSize = removeSize;
		setNativeParameter("removeSize", RemoveSize);
	}
	public void SetResPath(String path) {
		resPath = path;

	}
	public void setSelectedColor(SColor selectedColor) {
		SelectedColor = selectedColor;
	}
	public void setShowAxis(boolean isShowAxis) {
		IsShowAxis = isShowAxis;
		setNativeParameter("showAxis", this.IsShowAxis);
	}
	public void setShowAxisText(boolean isShowAxisText) {
		IsShowAxisText = isShowAxisText;
	}
	public void setShowBox(boolean isShowBox) {
		IsShowBox = isShowBox;
		// The native key is showModelBox, not showBox.
		setNativeParameter("showModelBox", IsShowBox);
	}
	/**
	 * The clip edge, clip plane, grid, notes and shadow flags are stored only on the Java side;
	 * none of them has a native key here.
	 */
	public void setShowClipEdge(boolean isShowClipEdge) {
		IsShowClipEdge = isShowClipEdge;
	}
	public void setShowClipPlane(boolean isShowClipPlane) {
		IsShowClipPlane = isShowClipPlane;
	}
	public void setShowFPS(boolean isShowFPS) {
		IsShowFPS = isShowFPS;
		setNativeParameter("showFPS", this.IsShowFPS);
	}
	public void setShowGrid(boolean isShowGrid) {
		IsShowGrid = isShowGrid;
	}
	public void setShowModelEdge(boolean isShowModelEdge) {
		IsShowModelEdge = isShowModelEdge;
		setNativeParameter("showModelEdge", isShowModelEdge);
	}
	public void setShowNotes(boolean isShowNotes) {
		IsShowNotes = isShowNotes;
	}
	public void setShowPMI(boolean flag) {
		IsShowPMI = flag;
		setNativeParameter("showPMI", this.IsShowPMI);
	}
	public void setShowShadow(boolean isShowShadow) {
		IsShowShadow = isShowShadow;
	}
	public void setShowTrilateralEdge(boolean isShowTrilateralEdge) {
		IsShowTrilateralEdge = isShowTrilateralEdge;
		setNativeParameter("showTriEdge", isShowTrilateralEdge);
	}

	public void setShowTransparent(boolean isShowTransparent) {
		IsShowTransparent = isShowTransparent;
		setNativeParameter("showTransparent", isShowTransparent);
	}
	
	public boolean isShowTransparent() {
		return IsShowTransparent;
	}

	public void setsView(SView view) {
		this.view = view;
	}

	public void setTrilateralEdgColor(SColor trilateralEdgColor) {
		TrilateralEdgColor = trilateralEdgColor;
	}
	public void setUseBackImage(boolean useBackImage) {
		UseBackImage = useBackImage;
	}

	public void setUseBoxMoving(boolean useBoxMoving) {
		UseBoxMoving = useBoxMoving;
		setNativeParameter("useBoxMoving", this.UseBoxMoving);

	}

	public void setUseLOD(boolean isUseLOD) {
		IsUseLOD = isUseLOD;
		setNativeParameter("useLOD", this.IsUseLOD);

	}

	public void setUseVBO(boolean isUseVBO) {
		IsUseVBO = isUseVBO;
		setNativeParameter("useVBO", this.IsUseVBO);
	}

	public boolean getUseCameraWhenPlayAnimate() {
		return useCameraWhenPlayAnimate;
	}

	public void setUseCameraWhenPlayAnimate(boolean flag) {
		useCameraWhenPlayAnimate = flag;
	}

	public int getLanuchCount() {
		return _LanuchCount;
	}

	public void setLanuchCount(int lanuchCount) {
		this._LanuchCount = lanuchCount;
	}

	public int getCurVersionCode() {
		return _CurVersionCode;
	}

	public void setCurVersionCode(int curVersionCode) {
		this._CurVersionCode = curVersionCode;
	}

	/**
	 * Computes the path through FileHelper on first use and caches it; passing null to
	 * setAppDefaultWorkPath makes the next call compute it again.
	 */
	public String getAppDefaultWorkPath() {
		if (appDefaultWorkPath == null){
			appDefaultWorkPath = FileHelper.getAppWorkPath("/hoteamsoft/Sview/");
		}
		return appDefaultWorkPath;
	}

	public void setAppDefaultWorkPath(String appDefaultWorkPath) {
		this.appDefaultWorkPath = appDefaultWorkPath;
	}

	public boolean isUseCatiaMode() {
		return IsUseCatiaMode;
	}

	/**
	 * Sends the flag at once when a view is set, which also happens inside setDefault.
	 */
	public void setUseCatiaMode(boolean isUseCatiaMode) {
		IsUseCatiaMode = isUseCatiaMode;
		setNativeParameter("useCatiaMode", IsUseCatiaMode);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Screen size is sent to the native side as soon as it is set, as an int string such as
	 * "1080".
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		setNativeParameter("screenWidth", this.screenWidth);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		setNativeParameter("screenHeight", this.screenHeight);
	}

	public float getScreenDPI() {
		return screenDPI;
	}

	public void setScreenDPI(float screenDPI) {
		this.screenDPI = screenDPI;
		// The DPI value is sent under the native key screenPPI.
		setNativeParameter("screenPPI", this.screenDPI);
	}
	
}
