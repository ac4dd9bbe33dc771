/*
 * Wraps the native animation player of one view. animationOpen loads a file, and the other
 * wrappers then toggle play, read or set the tick, jump to a percentage, choose looped play,
 * camera playback and speed, or read state back. Each call forwards the view ID unchanged. The
 * sView argument of animationOpen is not passed on.
 */
package ht.svbase.natives;

import ht.svbase.views.SView;

/**
 * Static JNI bridge for the animation of one native view. Each wrapper calls native only when
 * Natives.isLoaded is set; otherwise flags are false and the tick is 0.
 */
public class AnimationNatives {

    /**
     * Opens the animation file for the view; false when it cannot be opened.
     */
    public static boolean animationOpen(SView sView, String file, int nativeViewID) {
        boolean ret = false;
        // A null file gives false without reaching native code.
        if (Natives.isLoaded && file != null) {
            ret = nativeAnimationOpen(file, nativeViewID);
        }
        return ret;
    }

    /**
     * Toggles between playing and paused; returns whether an animation is open.
     */
    public static boolean animationPlay(int nativeViewID) {
        boolean ret = false;
        if (Natives.isLoaded) {
            ret = nativeAnimationPlay(nativeViewID);
        }
        return ret;
    }

    public static boolean animationIsPlaying(int nativeViewID) {
        // false covers both "not playing" and "library not loaded", so callers cannot tell these
        // two cases apart.
        boolean ret = false;
        if (Natives.isLoaded) {
            ret = nativeAnimationIsPlaying(nativeViewID);
        }
        return ret;
    }

    public static double animationGetTick(int nativeViewID) {
        double tick = 0.0;
        if (Natives.isLoaded) {
            tick = nativeAnimationGetTick(nativeViewID);
        }
        return tick;
    }

    public static void animationSetTick(double tick, int nativeViewID) {
        // When the library is not loaded, the setter does nothing and gives no sign that it was
        // skipped.
        if (Natives.isLoaded) {
            nativeAnimationSetTick(tick, nativeViewID);
        }
    }

    /**
     * Shows the animation at the given percentage of its length.
     */
    public static void animationExecute(double percentage, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeAnimationExecute(percentage, nativeViewID);
        }
    }

    public static void animationContinuousPlay(boolean isLoop, int nativeViewID) {
        if (Natives.isLoaded) {
            nativeAnimationContinuousPlay(isLoop, nativeViewID);
        }
    }

    public static boolean animationContinuousPlayState(int nativeViewID) {
        boolean ret = false;
        if (Natives.isLoaded) {
            ret = nativeAnimationContinuousPlayState(nativeViewID);
        }
        return ret;
    }

    public static boolean animationPalyCamera(Boolean isPlayCamera, int nativeViewID) {
        boolean ret = false;
        // The Boolean is unboxed for the native call, so a null argument gives false instead of
        // throwing.
        if (Natives.isLoaded && isPlayCamera != null) {
            ret = nativeAnimationPlayCamera(isPlayCamera, nativeViewID);
        }
        return ret;
    }

    public static boolean animationPlaySpeed(float speed, int nativeViewID) {
        boolean ret = false;
        if (Natives.isLoaded) {
            ret = nativeAnimationPlaySpeed(speed, nativeViewID);
        }
        return ret;
    }

    ///////////////////////native///////////////////////////
    private static native boolean nativeAnimationOpen(String file, int nativeViewID);
    /**
     * JNI binds these private natives by package, class and method name, so renaming any of them
     * or moving the class needs matching native symbols.
     */
    private static native boolean nativeAnimationPlay(int nativeViewID);
    private static native boolean nativeAnimationIsPlaying(int nativeViewID);
    private static native double nativeAnimationGetTick(int nativeViewID);
    private static native void nativeAnimationSetTick(double tick, int nativeViewID);
    private static native void nativeAnimationExecute(double percentage, int nativeViewID);
    private static native void nativeAnimationContinuousPlay(boolean isLoop, int nativeViewID);
    private static native boolean nativeAnimationContinuousPlayState(int nativeViewID);
    private static native boolean nativeAnimationPlayCamera(boolean isPlayCamera, int nativeViewID);
    private static native boolean nativeAnimationPlaySpeed(float speed, int nativeViewID);
}
