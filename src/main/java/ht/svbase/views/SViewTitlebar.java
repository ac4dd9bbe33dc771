/*
 * Holds a view's title bar: init() inflates the svbase_titlebar layout into this frame and looks
 * up its title text view, and the title methods then read or write that text. Call init() before
 * setTitle, getTitle or clear, because textView stays null until init() runs and those calls would
 * throw.
 */
package ht.svbase.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ht.svbase.util.ResUtil;

public class SViewTitlebar extends FrameLayout{
	private SView sview;
	
	private TextView textView;
	
	public SViewTitlebar(SView sview) {
		super(sview.getContext());	
		this.sview = sview;	
	}
	
	/**
	 * Clearing sets an empty string rather than null, so getTitle afterwards returns "".
	 */
	public void clear() {
		setTitle("");
	}
	
	public SView getSiew() {
		return sview;
	}
	
	public String getTitle() {
		return textView.getText().toString();
	}
	
	public TextView getView() {
		return textView;
	}
	
	public void init() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		View view = flater.inflate(ResUtil.getLayoutId(getContext(), "svbase_titlebar"), null);
		this.addView(view);

		textView = (TextView) view.findViewById(ResUtil.getId(getContext(), "svbase_textView_title"));
	}
	
	public void setTitle(String title) {
		textView.setText(title);
	}
}
