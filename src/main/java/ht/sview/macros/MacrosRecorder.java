/*
 * Turns user actions on a view into macros and passes them to the view's MacrosManager. Every
 * method uses the same guard: it builds and records a macro only when the view has a manager and
 * that manager is recording, so calls made while not recording do nothing beyond the check. The
 * macro comes from MacroFactory, ShapeMacro, MenuMacro or FileMacro, depending on the action.
 */
package ht.sview.macros;

import android.net.Uri;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.macro.ShapeMacro;
import ht.svbase.views.SView;

import java.io.File;

/**
 * Records macros for user operations while macro recording is active
 * 
 * 
 */
public class MacrosRecorder {
	/**
	 * Restore operation
	 * @param view Operation of the view
	 */
	public static void restoreMacro(SView view){
		// The view itself must not be null; only a missing manager is tolerated.
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MacroFactory.createRestoreView(view);
			manager.record(m);
		}

	}
	/**
	 * Animation operation
	 * @param view 
	 * @param actionName
	 */
	public static void createAnimationMacro(SView view,String actionName){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MacroFactory.createAnimation(view,actionName);
			manager.record(m);
		}

	}
	
	public static void animationPlaySpeed(SView view,float speed){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MacroFactory.createSetAnimationPlaySpeed(view,speed);
			manager.record(m);
		}

	}
	
	public static void animationLoop(SView view,boolean isLoop){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MacroFactory.createSetAnimationLoop(view,isLoop);
			manager.record(m);
		}
	}
	
	public static void animationPlayCamera(SView view,boolean isCamera){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MacroFactory.createSetAnimationCamera(view,isCamera);
			manager.record(m);
		}
	}
	/**
	 * All section arguments are passed unchanged to createShowSection, so replay receives the same
	 * index, motion length and flags.
	 */
	public static void showSection(SView view,int index,float motionLength,boolean showSelectedPlane,boolean isFront){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MacroFactory.createShowSection(view,index,motionLength,showSelectedPlane, isFront);
			manager.record(m);
		}
	}
	/**
	 * The recorded macro comes from ShapeMacro.createSetShapeVisiable with the given type and
	 * flag.
	 */
	public static void HideSelectShape(SView view,int type,boolean isType){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = ShapeMacro.createSetShapeVisiable(view, type, isType);
			manager.record(m);
		}
	}
	public static void unSelectAllShape(SView view){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			// Records clearing the whole selection as one macro, not one unselect per shape.
			Macro m = ShapeMacro.createClearSelector(view);
			manager.record(m);
		}
	}
	public static void selectShape(SView view,int id){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			// Selection is recorded by shape id, so replay depends on the same ids existing in the
			// model.
			Macro m = ShapeMacro.createSelectedShape(view, id);
			manager.record(m);
		}
	}
	public static void unSelectShape(SView view,int id){
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = ShapeMacro.createUnSelectedShape(view, id);
			manager.record(m);
		}
	}
	/**
	 * Hide/show exchange
	 * @param view
	 */
	public static void hideShowExchange(SView view) {
		MacrosManager manager = view.getMacrosManager();
		if (manager != null && manager.isRecord()) {
			Macro m = MenuMacro.createHideShowExchange(view);
			manager.record(m);
		}
	}
	
	/**
	 * Open the file
	 * @param file File Path
	 */
	public static void OpenFile(SView view, Uri file) {
		MacrosManager manager = view.getMacrosManager();
		if(manager!=null&&manager.isRecord()){
			// The Uri's path becomes a File and FileMacro.create keeps only its name; for a
			// directory path create yields null.
			Macro m =FileMacro.create(view,new File(file.getPath()));
			manager.record(m);
		}
	}
}
