/*
 * A progress dialog that records whether cancel was called, so callers can check isCancelled after
 * it closes.
 */
package com.artifex.mupdf;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
	
	private boolean mCancelled = false;

	public MyProgressDialog(Context context) {
		super(context);
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	public void cancel() {
		mCancelled = true;
		super.cancel();
	}
}
