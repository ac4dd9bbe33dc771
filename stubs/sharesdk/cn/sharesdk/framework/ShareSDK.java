/*
 * Stand-in of the ShareSDK social share service (cn.sharesdk.*), which is not on Maven Central.
 * Plain stand-in: no social platforms, no app key, no network. OnekeyShare lists two platforms
 * (ShortMessage, Email) and hands the text and url to Android's own ACTION_SEND; the result goes to
 * the PlatformActionListener. Only the members the app calls are here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to register with: the stand-in has no service, key or platform settings. */
	public static void initSDK(Context context) {
	}
}
