/*
 * Drives NewSettingPictureActivity through Robolectric: a click on the album entry must start a
 * pick of the external image store, and the result fed back decides the outcome. An existing file
 * ends the activity with result 1000, returns the path and the incoming bgPosition, and stores the
 * path under the "bg_pic" preference. A cancelled pick or a path to no file keeps the activity
 * open and leaves that preference unset.
 */
package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import seltetix.inforcenter.smartpdm.R;

/** Settings, background picture: the album choice comes back to the viewer with result 1000. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewSettingPictureActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void albumPictureIsKeptAndReturned() throws Exception {
		// The file is created for real, though empty, so the picked URI points at something that
		// exists.
		File pic = tmp.newFile("bg.jpg");
		Intent start = new Intent().putExtra("bgPosition", 1);
		NewSettingPictureActivity activity = Robolectric.buildActivity(NewSettingPictureActivity.class, start).setup().get();
		// The activity publishes its running instance through a static field; setup() must already
		// have marked it active.
		assertTrue(NewSettingPictureActivity.newSettingPictureActivity.isActive);
		activity.findViewById(R.id.id_album).performClick();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		// receiveResult delivers the result to the activity as the answer to the pick request
		// started above, so the activity's own result handling runs.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

		assertTrue(activity.isFinishing());
		assertEquals(1000, shadow.getResultCode());
		assertEquals(pic.getPath(), shadow.getResultIntent().getStringExtra("picpath"));
		assertEquals(1, shadow.getResultIntent().getIntExtra("bgPosition", 0));
		// "" is the default, so only a stored value can equal the picked path.
		assertEquals(pic.getPath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("bg_pic", ""));
	}

	/**
	 * This start intent carries no bgPosition, so only the defaults the activity applies are in
	 * play.
	 */
	@Test
	public void cancelledOrMissingPictureLeavesTheSettingAlone() throws Exception {
		NewSettingPictureActivity activity = Robolectric.buildActivity(NewSettingPictureActivity.class).setup().get();
		activity.findViewById(R.id.id_album).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		// "gone.jpg" is never created under the temporary folder, so an OK result can still be
		// turned down.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "gone.jpg"))));
		assertTrue(!activity.isFinishing());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("bg_pic", ""));
	}
}
