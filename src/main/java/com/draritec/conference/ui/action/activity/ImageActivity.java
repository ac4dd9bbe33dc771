/*
 * Takes a photo or picks one from the gallery, as the "flag" extra says, then shares the image
 * file as a conference document and closes. onCreate starts the camera, writing into a new
 * timestamped file in the docs folder, or starts the gallery picker. onActivityResult takes the
 * camera file, or copies the picked picture into the docs folder, and uploads it through
 * DocCommonImpl. A broadcast follows only when the upload succeeds. picFile and isCameraOpen
 * survive a recreated activity, so the camera result still finds its file.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片分享：拍照（flag 为 "2"）或从相册选取（flag 为 "1"），然后作为文档共享到会议中
 */
public class ImageActivity extends Activity {

	private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_TAKEPHOTO = 2;// 拍照

	/**
	 * Keeps the camera from starting twice; set on recreation or when the caller passes
	 * isCameraOpen.
	 */
	private boolean isCameraOpen = false;
	private File picFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String flag = bundle == null ? null : bundle.getString("flag");
		// A recreated instance only restores picFile and waits for onActivityResult; launching
		// again would open a second camera or picker.
		if (savedInstanceState != null) {
			isCameraOpen = true;
			String path = savedInstanceState.getString("picPath");
			picFile = path == null ? null : new File(path);
			return;
		}
		isCameraOpen = bundle != null && bundle.getBoolean("isCameraOpen", false);
		if (String.valueOf(PHOTO_REQUEST_TAKEPHOTO).equals(flag)) {
			if (!isCameraOpen) {
				isCameraOpen = true;
				// The camera writes straight into this file, so the result intent's data is not
				// read for photos.
				picFile = new File(docsDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
		} else if (String.valueOf(PHOTO_REQUEST_GALLERY).equals(flag)) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (picFile != null) {
			outState.putString("picPath", picFile.getPath());
		}
	}

	private File docsDir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/hoteamsoft/SView/docs/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick closes without sharing.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		File file = null;
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			file = picFile;
		} else if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
			file = copyToDocs(data.getData());
		}
		// Only an existing, non-empty file is shared; otherwise the screen closes silently.
		if (file != null && file.exists() && file.length() > 0) {
			DocCommonImpl docCommon = (DocCommonImpl) CommonFactory.getInstance().getDocCommon();
			if (docCommon != null && docCommon.uploadDoc(file.getPath())) {
				// Sent only when uploadDoc returns true.
				sendBroadcast(new Intent("self.android.intent.action.updateFile"));
			} else {
				Toast.makeText(this, "图片分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/**
	 * The picked picture is copied into the docs folder, where the document list looks for it.
	 */
	private File copyToDocs(Uri uri) {
		// If the last segment has no dot, such as a numeric media id, a timestamped ".jpg" name is
		// used instead.
		String name = uri.getLastPathSegment();
		if (name == null || !name.contains(".")) {
			name = "IMG_" + System.currentTimeMillis() + ".jpg";
		}
		// getName drops any folder parts from the segment; a file of the same name already in the
		// folder is overwritten.
		File file = new File(docsDir(), new File(name).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			// Null is returned, so onActivityResult shares nothing.
			Toast.makeText(this, "图片分享失败", Toast.LENGTH_SHORT).show();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return file;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
