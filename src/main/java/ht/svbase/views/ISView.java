/*
 * Declares what a 3D view offers its callers: opening, saving and closing a model, fitting and
 * restoring the camera, projection and walk-through modes, draw mode, selection, pre-selection and
 * visibility of models, PMI display, snapshots as a String or a Bitmap, playback through the avi
 * methods, and background, axis and explosive-view settings. Only signatures are given here, so
 * how each call reaches the renderer is left to the implementing class.
 */
package ht.svbase.views;

import android.R;
import android.graphics.Bitmap;
import android.net.Uri;

import ht.svbase.model.SModel;

/**
 * 三维视图公开接口
 */
public interface ISView {
	public void aviPause();

	public boolean aviPlay();

	public boolean aviPlay(String avifilePath);

	public void aviPlay(double percentage);

	public void aviStop();

	public void close();

	public void fitWindow();

	/**
	 * The draw mode is a bare int; SModelDrawMode in this package gives names to the values 0 to
	 * 3.
	 */
	public int getDrawMode();

	public SModel getModel();

	public void setOrthographic(boolean enable);

	public boolean getOrthographic();

	public void setWalkThrough(boolean enable);

	public boolean getWalkThrough();

	public SScene getScene();

	public Selector getSelector();

	public boolean isShowPMI();

	public void open(Uri uri);

	public void refresh();

	public void restoreView();

	public void save();

	public void saveFile(String filePath);

	public void select(int id);

	public void setDedaultRotateCenter();

	public void setDrawMode(int drawmode);

	public void setModelVisible(SModel model, boolean visible, boolean relSub);

	public void setPerspective(int viewtype);

	public void showExplosiveView();

	public void showPMI();

	public void showPMI(int viewID);

	public String snapShot();

	public Bitmap snapShotImage();

	public void unSelect(int id);

	public void preSelect(int id, boolean sel);

	public void setOrthographic(R.bool enable);

	public boolean aviPlayCamera(Boolean isplayCamera);

	public boolean aviPlaySpeed(float speed);

	public boolean setBackgroundImage(String path, int mappingStyle);

	public void setBackgroundUseImage(boolean useImage);

	public boolean getBackgroundUseImage();

	public boolean setBackgroundColor(int style, float r, float g, float b, float a);

	public boolean fitScaleView();

	public void setAxisShow(boolean visible);

	public int preSelect(float x, float y, int type, int geoType);
}
