/*
 * Static helpers for the UI: a shared message handler that shows or hides a prompt banner, a
 * reused toast that a timer cuts off, keyboard and progress-dialog helpers, and an OpenGL ES 2.0
 * check. The banner views and the default context are static fields that callers must set through
 * their setters first. Until the views are set, the handler dereferences null; until the context
 * is set, showMessage(String) silently returns. All state is class-wide, so every screen shares
 * one toast and one banner.
 */
package ht.svbase.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class UIHelper {

	/**
	 * Created on the first showMessage call and reused afterwards, so later calls only swap its
	 * text and ignore the context they pass.
	 */
	private static Toast toast = null;
	private static Context defaultContext = null;

	private static TextView ToastByTextView;
	private static RelativeLayout TextContentLayout;

	public static final int LENGTH_MAX = -1;

	public static boolean toastCancel = true;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * first loads this class. Code 500 hides the banner. Codes 1 to 9, 501, 101 and 102 show it
	 * with a fixed prompt for picking points, lines, planes or note positions. Any other code
	 * changes nothing.
	 */
	public static Handler mHandler = new Handler() {// Toast内容的消息处理
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				getTextContentLayout().setVisibility(View.INVISIBLE);
				break;
			case 1:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取第一个点");
				break;
			case 2:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取第一条线");
				break;
			case 3:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取第一个平面");
				break;
			case 4:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取第二个点");
				break;
			case 5:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取第二条线");
				break;
			case 6:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取第二个面");
				break;
			case 7:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取要测量的点");
				break;
			case 8:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取要测量的线");
				break;
			case 9:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取要测量的面");
				break;
			case 501:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("点击任意位置查看结果");
				break;
			case 101:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("请选取批注位置");
				break;
			case 102:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText("点击任意位置添加批注文字");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public static TextView getToastByTextView() {
		return ToastByTextView;
	}

	public static void setToastByTextView(TextView toastByTextView) {
		ToastByTextView = toastByTextView;
	}

	public static RelativeLayout getTextContentLayout() {
		return TextContentLayout;
	}

	public static void setTextContentLayout(RelativeLayout textContentLayout) {
		TextContentLayout = textContentLayout;
	}
	
	/** 隐藏等待提示框 */
	public static void hideProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	/** 隐藏软键盘 */
	public static void hideSoftInput(View view) {
		// The window token ties the hide request to the window holding this view, and flag 0 hides
		// the keyboard however it was opened.
		InputMethodManager imManager = (InputMethodManager) view.getContext().getSystemService(
			    Context.INPUT_METHOD_SERVICE);
		imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/** 显示消息提示框 */
	public static void showMessage(Context context, String message) {
		if (context == null)
			return;

		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			// Pins the toast to the top of the screen, 250 pixels down.
			toast.setGravity(Gravity.TOP, 0, 250);
			toast.setDuration(500);
		} else {
			toast.setText(message);
		}
		toast.show();
		// The timer, not the toast duration, decides how long the text stays: the toast is
		// cancelled 1500 ms after each call.
		execToast(toast);
	}

	/** 显示消息提示框 */
	public static void showMessage(String message) {
		Context context = getDefaultContext();
		if (context == null)
			return;

		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 250);
			toast.setDuration(500);
		} else {
			toast.setText(message);
		}
		toast.show();
		execToast(toast);
	}
	
	/** 显示等待提示框 */
	public static ProgressDialog showProgressDialog(Context context, String title, String content) {
		// Builds a horizontal bar running from 0 to 100 that touches outside cannot dismiss. It is
		// returned unshown, so the caller must call show() and later hideProgressDialog.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(content);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCanceledOnTouchOutside(false);

		return progressDialog;
	}
	
	/** 显示软键盘 */
	public static void showSoftInput(View view) {
		InputMethodManager imManager = (InputMethodManager) view.getContext().getSystemService(
			    Context.INPUT_METHOD_SERVICE);		
		// toggleSoftInput flips the current keyboard state instead of forcing it open, so calling
		// this while the keyboard is up can close it.
		imManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private static void execToast(final Toast toast) {
		// Each call gets a fresh Timer. The task cancels the toast and then its own timer, so the
		// timer thread ends after one run.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		};
		timer.schedule(task, 1500);// 控制显示时间
	}

	/** 设备是否支持 OpenGL ES 2.0 */
	public static boolean detectOpenGLES20(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0, and
		// any later version also passes.
		return info.reqGlEsVersion >= 0x20000;
	}

	public static Context getDefaultContext() {
		return defaultContext;
	}

	public static void setDefaultContext(Context defaultContext) {
		UIHelper.defaultContext = defaultContext;
	}
}
