/*
 * A help panel showing a bundled HTML page in a WebView with JavaScript and zoom enabled, plus a
 * close button that hides the panel.
 */
package ht.sview.dialog;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.SView;
import ht.sview.SViewDialog;

import java.util.Locale;

public class HelpDialog extends SViewDialog {

	public HelpDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_help);
		initialize();
	}
	WebView webView;
	WebSettings ws;

	protected void initialize() {
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Hide();
            }
        });
		webView = (WebView)dialog.findViewById(R.id.id_helpWeb);
		webView.addJavascriptInterface(null, "");
		webView.clearCache(true);
		ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		// The page is picked once, at construction, from the default locale's country. "CN" loads
		// the Chinese page and any other country loads the English one.
		if("CN".equals(Locale.getDefault().getCountry())){
			webView.loadUrl("file:///android_asset/help_zh.html");
		}else{
			webView.loadUrl("file:///android_asset/help_en.html");
		}
	}
}
