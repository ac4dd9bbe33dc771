// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see Site). Documents shared in the conference, one image
// page each. The handler gets 1002 (obj DocBean) for a new document and 1001 after switchDoc.
package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;
import android.os.Message;

import com.infowarelabsdk.conference.domain.AnnotationType;
import com.infowarelabsdk.conference.domain.DocBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class DocCommonImpl {
	private LinkedHashMap<Integer, DocBean> docMap = new LinkedHashMap<Integer, DocBean>();
	private AnnotationType annotation;
	private Handler handler;

	public AnnotationType getAnnotation() {
		return annotation;
	}

	public void setAnnotation(AnnotationType annotation) {
		this.annotation = annotation;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public LinkedHashMap<Integer, DocBean> getDocMap() {
		return docMap;
	}

	/** Loads the page of the document and shows it (1001). */
	public void switchDoc(int docId) {
		DocBean doc = docMap.get(docId);
		if (doc != null && doc.getPage().getRawDate() == null) {
			doc.getPage().setRawDate(Site.page(docId));
		}
		post(1001, null);
	}

	/** Shares an image file of this device with the conference; false if it can't be read. */
	public boolean uploadDoc(String filePath) {
		File file = new File(filePath);
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
		} catch (IOException e) {
			return false;
		}
		return Site.shareLocal(file.getName(), data) != null;
	}

	void enter(LinkedHashMap<Integer, DocBean> docs) {
		docMap = new LinkedHashMap<Integer, DocBean>(docs);
	}

	void added(DocBean doc) {
		LinkedHashMap<Integer, DocBean> map = new LinkedHashMap<Integer, DocBean>(docMap);
		map.put(doc.getDocID(), doc);
		docMap = map;
		post(1002, doc);
	}

	private void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(Message.obtain(h, what, obj));
		}
	}
}
