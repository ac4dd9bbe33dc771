/*
 * Keeps the viewer's settings in an SViewParameters object, plus a preview flag and a short list
 * of recent file paths. It moves them between memory, SharedPreferences and native code. The
 * constructor resets everything to defaults; load then reads each stored value, falling back to
 * the current one, and pushes the result to native code with setNativeParameters. save writes the
 * same values back. load must run before save, because save edits the SharedPreferences that load
 * stored, and that field starts null.
 */
package ht.svbase.views;

import android.content.SharedPreferences;

import ht.svbase.util.Log;

import java.util.Set;
import java.util.TreeSet;

public class Configure {
	/**
	 * Sorted by string order, not by insertion, and capped at seven entries by addHistoryPath.
	 */
	public Set<String> HistoryPaths = new TreeSet<String>();
	public boolean IsShowPreview = true;

	private SViewParameters parameters = null;
	private SView sView = null;
	private SharedPreferences sp;

	public Configure(SView sView) {
		this.sView = sView;
		setParameters(new SViewParameters(sView));
		setDefault();
	}

	/**
	 * Null, empty and already present paths are ignored. When seven paths are held, the
	 * alphabetically first one is dropped before the new one is added. With "/a" through "/g"
	 * stored, adding "/h" removes "/a", leaving seven. The dropped entry need not be the oldest.
	 */
	public void addHistoryPath(String value) {
		if (value == null || value.length() == 0)
			return;

		if (!HistoryPaths.contains(value)) {
			if (HistoryPaths.size() > 6)
				HistoryPaths.remove(HistoryPaths.iterator().next());
			HistoryPaths.add(value);
		}
	}

	// Getters and Setters
	public SViewParameters getParameters() {
		return parameters;
	}

	public SharedPreferences getSharedPreferences() {
		return sp;
	}

	/**
	 * Each read falls back to the value set by setDefault or an earlier load, so a key missing
	 * from the store keeps the current setting instead of becoming false or zero.
	 */
	public void load(SharedPreferences sharedPreferences) {
		sp = sharedPreferences;

		// 设置外观属性
		parameters.setDebug(sp.getBoolean(ConfigureItem.IsDebug, parameters.isDebug()));
		parameters.setUseBackImage(sp.getBoolean(ConfigureItem.UseBackImage, parameters.isUseBackImage()));
		parameters.setShowShadow(sp.getBoolean(ConfigureItem.IsShowShadow, parameters.isShowShadow()));
		parameters.setShowAxis(sp.getBoolean(ConfigureItem.IsShowAxis, parameters.isShowAxis()));
		parameters.setShowGrid(sp.getBoolean(ConfigureItem.IsShowGrid, parameters.isShowGrid()));
		parameters.setAlpha(sp.getFloat(ConfigureItem.Alpha, parameters.getAlpha()));
		parameters.setShowPMI(sp.getBoolean(ConfigureItem.IsShowPMI, parameters.isShowPMI()));
		parameters.setPMIFixSize(sp.getBoolean(ConfigureItem.IsPMIFixSize, parameters.isPMIFixSize()));
		parameters.setPMIFrontDisplay(sp.getBoolean(ConfigureItem.IsPMIFrontDisplay, parameters.isPMIFrontDisplay()));
		parameters.setShowNotes(sp.getBoolean(ConfigureItem.IsShowNotes, parameters.isShowNotes()));
		parameters.setNoteFixSize(sp.getBoolean(ConfigureItem.IsNoteFixSize, SViewParameters.isNoteFixSize()));
		parameters.setNoteFrontDisplay(sp.getBoolean(ConfigureItem.IsNoteFrontDisplay, SViewParameters.isNoteFrontDisplay()));
		parameters.setMulSelect(sp.getBoolean(ConfigureItem.IsMulSelect, parameters.isMulSelect()));
		parameters.setConRotate(sp.getBoolean(ConfigureItem.IsTouchRotation, parameters.isConRotate()));
		parameters.setShowAxisText(sp.getBoolean(ConfigureItem.IsShowAxisText, parameters.isShowAxisText()));
		parameters.setUseLOD(sp.getBoolean(ConfigureItem.IsUseLOD, parameters.isUseLOD()));
		parameters.setUseVBO(sp.getBoolean(ConfigureItem.IsUseVBO, parameters.isUseVBO()));
		parameters.setUseBoxMoving(sp.getBoolean(ConfigureItem.UseBoxMoving, parameters.isUseBoxMoving()));
		parameters.setRemoveMode(sp.getInt(ConfigureItem.RemoveMode, parameters.getRemoveMode()));
		parameters.setRemoveSize(sp.getInt(ConfigureItem.RemoveSize, parameters.getRemoveSize()));
		parameters.setShowFPS(sp.getBoolean(ConfigureItem.IsShowFPS, parameters.isShowFPS()));
		// The OpenGL ES version is held statically on SViewParameters, so every parameters object
		// shares it.
		SViewParameters.setOpenGLESVersion(sp.getInt(ConfigureItem.OpenGLESVersion, SViewParameters.getOpenGLESVersion()));
		parameters.setHighPerformanceView(sp.getBoolean(ConfigureItem.IsHightPerformance, parameters.isHighPerformanceView()));
		parameters.setUseCatiaMode(sp.getBoolean(ConfigureItem.UseCatiaMode, parameters.isUseCatiaMode()));
		parameters.setUseCameraWhenPlayAnimate(sp.getBoolean(ConfigureItem.UseCameraWhenPlayAnimate, parameters.getUseCameraWhenPlayAnimate()));

		// Unlike the other keys, this one falls back to true rather than to the current field.
		IsShowPreview = sp.getBoolean(ConfigureItem.IsShowPreview, true);
		parameters.setLanuchCount(sp.getInt(ConfigureItem.LanuchCount, parameters.getLanuchCount()));
		parameters.setCurVersionCode(sp.getInt(ConfigureItem.CurVersionCode, parameters.getCurVersionCode()));
		parameters.setLightingMode(sp.getInt(ConfigureItem.LightingMode, parameters.getLightingMode()));

		// The native side sees the loaded values only after this call, so it must follow every
		// setter above.
		parameters.setNativeParameters();

		HistoryPaths.clear();
		Log.Err("HistoryPaths: " + sp.getString(ConfigureItem.HistoryPaths, ""));
		// The stored string is split on ';'. An empty store gives one empty element, which
		// addHistoryPath skips. A path that itself contains ';' comes back as separate entries.
		String[] tempHistoryPaths = sp.getString(ConfigureItem.HistoryPaths, "").split(";");
		for (String path : tempHistoryPaths)
			addHistoryPath(path);
	}

	public void save() {
		saveCurrentProperties();
	}

	/**
	 * Resets the parameters and clears the history, then pushes the defaults to native code so it
	 * matches the fresh state.
	 */
	public void setDefault() {
		parameters.setDefault();

		HistoryPaths.clear();
		IsShowPreview = true;

		parameters.setNativeParameters();
	}

	public void setParameters(SViewParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Joins paths in set order with ';' between them, so {"/a", "/b"} becomes "/a;/b", the format
	 * that load splits apart.
	 */
	private String getHistoryPaths() {
		StringBuilder sbHistoryPaths = new StringBuilder();
		for (String path : HistoryPaths) {
			if (sbHistoryPaths.length() > 0)
				sbHistoryPaths.append(";" + path);
			else
				sbHistoryPaths.append(path);
		}
		return sbHistoryPaths.toString();
	}

	private void saveCurrentProperties() {
		Log.Err("saveCurrentProperties");
		// Throws if load has not yet supplied a SharedPreferences.
		SharedPreferences.Editor editor = sp.edit();

		// 设置外观属性
		editor.putBoolean(ConfigureItem.IsDebug, parameters.isDebug());
		editor.putBoolean(ConfigureItem.UseBackImage, parameters.isUseBackImage());
		editor.putBoolean(ConfigureItem.IsShowShadow, parameters.isShowShadow());
		editor.putBoolean(ConfigureItem.IsShowAxis, parameters.isShowAxis());
		editor.putBoolean(ConfigureItem.IsShowGrid, parameters.isShowGrid());
		editor.putFloat(ConfigureItem.Alpha, parameters.getAlpha());
		editor.putBoolean(ConfigureItem.IsShowPMI, parameters.isShowPMI());
		editor.putBoolean(ConfigureItem.IsPMIFixSize, parameters.isPMIFixSize());
		editor.putBoolean(ConfigureItem.IsPMIFrontDisplay, parameters.isPMIFrontDisplay());
		editor.putBoolean(ConfigureItem.IsShowNotes, parameters.isShowNotes());
		editor.putBoolean(ConfigureItem.IsNoteFixSize, SViewParameters.isNoteFixSize());
		editor.putBoolean(ConfigureItem.IsNoteFrontDisplay, SViewParameters.isNoteFrontDisplay());
		editor.putBoolean(ConfigureItem.IsMulSelect, parameters.isMulSelect());
		editor.putBoolean(ConfigureItem.IsTouchRotation, parameters.isConRotate());
		editor.putBoolean(ConfigureItem.IsShowAxisText, parameters.isShowAxisText());
		editor.putBoolean(ConfigureItem.IsUseLOD, parameters.isUseLOD());
		editor.putBoolean(ConfigureItem.IsUseVBO, parameters.isUseVBO());
		editor.putBoolean(ConfigureItem.UseBoxMoving, parameters.isUseBoxMoving());
		editor.putBoolean(ConfigureItem.IsShowFPS, parameters.isShowFPS());
		editor.putInt(ConfigureItem.RemoveMode, parameters.getRemoveMode());
		editor.putInt(ConfigureItem.RemoveSize, parameters.getRemoveSize());
		editor.putInt(ConfigureItem.OpenGLESVersion, SViewParameters.getOpenGLESVersion());
		editor.putBoolean(ConfigureItem.IsHightPerformance, parameters.isHighPerformanceView());

		editor.putBoolean(ConfigureItem.IsShowPreview, IsShowPreview);
		editor.putString(ConfigureItem.HistoryPaths, getHistoryPaths());

		editor.putBoolean(ConfigureItem.UseCatiaMode, parameters.isUseCatiaMode());
		editor.putBoolean(ConfigureItem.UseCameraWhenPlayAnimate, parameters.getUseCameraWhenPlayAnimate());
		editor.putInt(ConfigureItem.LanuchCount, parameters.getLanuchCount());
		editor.putInt(ConfigureItem.CurVersionCode, parameters.getCurVersionCode());
		editor.putInt(ConfigureItem.LightingMode, parameters.getLightingMode());

		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
