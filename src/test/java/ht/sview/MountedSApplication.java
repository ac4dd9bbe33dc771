package ht.sview;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** The viewer's application on a device whose SD card is mounted (the samples go there). */
public class MountedSApplication extends SApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
