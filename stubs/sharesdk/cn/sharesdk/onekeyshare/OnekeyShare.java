/*
 * Stand-in of the ShareSDK social share service (see cn/sharesdk/framework/ShareSDK.java).
 * show() lists the platforms ShortMessage and Email in a dialog. Picking one tells the
 * OnShareButtonClickListener, then hands the title, text and url to Android's own ACTION_SEND
 * (text/plain for ShortMessage, message/rfc822 for Email) and reports onComplete, or onError when no
 * app takes the intent. Closing the list reports onCancel. Image, title url, site and site url are
 * kept but not sent: ACTION_SEND carries text only here.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {

	static final String[] PLATFORMS = { "ShortMessage", "Email" };

	private String title, titleUrl, text, url, imagePath, site, siteUrl;
	private boolean disableSSO;
	private PlatformActionListener callback;
	private PlatformListFakeActivity.OnShareButtonClickListener buttonListener;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener l) {
		buttonListener = l;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** Shows the platform list. */
	public void show(final Context context) {
		String[] labels = new String[PLATFORMS.length];
		for (int i = 0; i < PLATFORMS.length; i++) {
			labels[i] = label(context, "ssdk_" + PLATFORMS[i].toLowerCase(), PLATFORMS[i]);
		}
		new AlertDialog.Builder(context)
				.setTitle(label(context, "ssdk_oks_share", "Share"))
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(context, new Platform(PLATFORMS[which]));
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel(null, Platform.ACTION_SHARE);
						}
					}
				})
				.show();
	}

	private void share(Context context, Platform platform) {
		if (buttonListener != null) {
			List<Object> checked = new ArrayList<Object>();
			checked.add(platform);
			buttonListener.onClick(null, checked);
		}
		String body = text == null ? "" : text;
		if (url != null && !body.contains(url)) {
			body = body.length() == 0 ? url : body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("Email".equals(platform.getName()) ? "message/rfc822" : "text/plain");
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(send);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(platform, Platform.ACTION_SHARE, e);
			}
			return;
		}
		if (callback != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", body);
			callback.onComplete(platform, Platform.ACTION_SHARE, res);
		}
	}

	private static String label(Context context, String name, String fallback) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? fallback : context.getString(id);
	}
}
