package com.draritec.conference.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.domain.DocBean;
import com.infowarelabsdk.conference.domain.PageBean;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.SApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DocAdapter extends BaseAdapter {
	LayoutInflater inflater;
	DocBean docBean;
	Context ctx;
	String picName = "";
	String picPath = "";
	String author = "";
	String time = "";
	TextView authorV;
	TextView timeV;
	ArrayList<DocBean> datas;
	DocCommonImpl docCommon;
	ImageView iv;

	public DocAdapter(Context ctx, ArrayList<DocBean> datas,
			DocCommonImpl docCommon) {
		super();
		this.ctx = ctx;
		this.datas = datas;
		this.docCommon = docCommon;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_doc_item, null);
		}
		docBean = datas.get(position);

		// The title needs at least three "~~" parts or the index 1 or 2 lookups below throw;
		// example "a~~b~~c" gives picName "a", author "b", time "c".
		picName = docBean.getTitle().split("~~")[0];

		// Only names starting with "iOS" get ".png" appended; others are used as they are.
		if (picName.startsWith("iOS")) {
			picName = picName + ".png";
		}
		picPath = Environment.getExternalStorageDirectory()
				+ "/hoteamsoft/SView/docs/" + picName;
		author = docBean.getTitle().split("~~")[1];
		time = docBean.getTitle().split("~~")[2];

		File localFile = new File(picPath);
		File docsDir = new File(Environment.getExternalStorageDirectory()
				+ "/hoteamsoft/SView/docs/");
		// A name that resolves outside the docs folder, such as one containing "../", blanks the
		// row and leaves the file system untouched.
		if (!isInsideDir(docsDir, localFile)) {
			clearRow(convertView);
			return convertView;
		}

		// Creates the docs folder on first use so the FileOutputStream below can open the file.
		if (!localFile.getParentFile().exists()) {
			localFile.getParentFile().mkdirs();
		}

		iv = (ImageView) convertView.findViewById(R.id.id_docImg);

		// A zero-length file counts as missing, so an empty leftover is written again.
		if (!localFile.exists() || localFile.length() == 0) {

			PageBean page = docBean.getPage();
			// Without raw page bytes there is nothing to save, so this switches to the document
			// and broadcasts "self.android.intent.action.updateFile"; a later bind of the same row
			// can then find the data.
			if (page == null || page.getRawDate() == null) {

				docCommon.switchDoc(docBean.getDocID());

				Log.d("hoteamsoft", "\u6769\u6a3b\u6e6d\u5bf0\u6940\u57cc\u9365\u5267\u5896");
				ctx.sendBroadcast(new Intent(
						"self.android.intent.action.updateFile"));
				clearRow(convertView);
				return convertView;
			}

			byte[] picData = page.getRawDate();
			// The stream is closed in finally; on any failure the partial file is deleted so the
			// next bind retries instead of loading a broken image.
			try {

				FileOutputStream outStream = new FileOutputStream(localFile);
				try {
					outStream.write(picData, 0, picData.length);
				} finally {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				localFile.delete();
			}
		}
		SApplication.imageLoader.displayImage("file://" + picPath, iv);

		authorV = (TextView) convertView.findViewById(R.id.id_author);
		authorV.setText(author);
		timeV = (TextView) convertView.findViewById(R.id.id_time);
		timeV.setText(time);

		return convertView;
	}

	/**
	 * Blanks the image and both texts so a recycled row shows nothing of another document.
	 */
	private static void clearRow(View row) {
		((ImageView) row.findViewById(R.id.id_docImg)).setImageDrawable(null);
		((TextView) row.findViewById(R.id.id_author)).setText("");
		((TextView) row.findViewById(R.id.id_time)).setText("");
	}

	/**
	 * The trailing separator keeps a sibling such as "docs2" from matching the "docs" prefix;
	 * canonical paths resolve ".." and symlinks, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
