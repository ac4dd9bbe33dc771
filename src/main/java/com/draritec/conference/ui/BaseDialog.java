/*
 * Base dialog whose content is a RelativeLayout inflated once, in the constructor, from the given
 * layout resource, centred at full width and wrapped height. onCreate installs that view. Every
 * call to show runs the subclass hook init after the dialog is shown, so init may run several
 * times. Touching outside the dialog cancels it, and an optional Handler is kept for subclasses.
 */
package com.draritec.conference.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseDialog extends Dialog implements View.OnClickListener{
	protected Context context;
	protected RelativeLayout dialogView;
	private LayoutInflater inflater;
	protected Handler callback_Dialog;
	
	public Handler getCallback_Dialog() {
		return callback_Dialog;
	}
	
	public void setCallback_Dialog(Handler callback_Dialog) {
		this.callback_Dialog = callback_Dialog;
	}

	private int layout;
	private RelativeLayout.LayoutParams vg;
	
	public BaseDialog(Context context,int theme,int layout) {
		super(context,theme);
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.layout=layout;
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		vg = new RelativeLayout.LayoutParams(-1, -2);
		vg.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Inflating with no parent drops the root's layout attributes, so the params are set by
		// hand on the next line.
		dialogView = (RelativeLayout)inflater.inflate(layout, null);
		dialogView.setLayoutParams(vg);
		dialogView.setVerticalGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(dialogView);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}
	@Override
	public void show() {
		super.show();
		init();
	}

	protected abstract void init();
}
