/*
 * Hides the title bar of each subclass; subclasses must set their content only after calling
 * super.onCreate.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 会议界面的基类：会议中的各个界面都不显示标题栏
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
