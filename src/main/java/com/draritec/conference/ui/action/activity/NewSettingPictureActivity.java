/*
 * Lets the user pick a background picture by camera or gallery and choose how it is shown, saving
 * both in default shared preferences. The display-mode buttons only store "bg_showtype" and leave
 * the screen open. A picture whose file exists is stored as "bg_pic" and returned to the caller
 * with result code 1000, together with the bgPosition this screen was started with. A static
 * reference and isActive mark the screen as live from onCreate until onDestroy.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import seltetix.inforcenter.smartpdm.R;

import java.io.File;

/**
 * 背景图片选择：拍照或从相册选取，显示方式为拉伸或居中；结果码1000带回图片路径
 */
public class NewSettingPictureActivity extends Activity implements View.OnClickListener {
	/**
	 * Points to the live instance; onDestroy clears it only if it still points to itself, so a
	 * newer instance keeps it.
	 */
	public static NewSettingPictureActivity newSettingPictureActivity;
	public boolean isActive = false;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	SharedPreferences pref;
	int bgPosition;
	String cameraPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera file path is restored first, because the camera result may reach a recreated
		// instance.
		if (savedInstanceState != null) cameraPicPath = savedInstanceState.getString("cameraPicPath");
		setContentView(R.layout.sview_setpicture);
		newSettingPictureActivity = this;
		isActive = true;
		// Defaults to 1 and is only passed back with the result.
		bgPosition = this.getIntent().getIntExtra("bgPosition", 1);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		findViewById(R.id.id_camera).setOnClickListener(this);
		findViewById(R.id.id_album).setOnClickListener(this);
		findViewById(R.id.id_stretch).setOnClickListener(this);
		findViewById(R.id.id_center).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_camera:// 拍照
			File folder = new File(Environment.getExternalStorageDirectory() + "/hoteamsoft/SView/background");
			folder.mkdirs();
			// The name is the current time in milliseconds, so each shot gets a new file.
			cameraPicPath = folder + "/" + System.currentTimeMillis() + ".jpg";
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
			startActivityForResult(cameraIntent, REQUEST_CAMERA);
			break;
		case R.id.id_album:// 相册
			Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(albumIntent, REQUEST_ALBUM);
			break;
		case R.id.id_stretch:// 拉伸显示
			pref.edit().putString("bg_showtype", "stretch").commit();
			break;
		case R.id.id_center:// 居中显示
			pref.edit().putString("bg_showtype", "center").commit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;
		String picpath = null;
		if (requestCode == REQUEST_CAMERA) {
			picpath = cameraPicPath;
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			picpath = getPath(data.getData());
		}
		// A missing path, or a file that does not exist such as a shot the camera never wrote,
		// sends no result and leaves the screen open.
		if (picpath == null || !new File(picpath).exists()) return;
		pref.edit().putString("bg_pic", picpath).commit();
		Intent dataIntent = new Intent();
		dataIntent.putExtra("picpath", picpath);
		dataIntent.putExtra("bgPosition", bgPosition);
		setResult(1000, dataIntent);
		finish();
	}

	// 相册返回的Uri转为文件路径
	private String getPath(Uri uri) {
		// file: URIs already carry the path; other URIs are looked up in the media store's DATA
		// column, giving null when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) return uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPicPath", cameraPicPath);
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		if (newSettingPictureActivity == this) newSettingPictureActivity = null;
		super.onDestroy();
	}
}
