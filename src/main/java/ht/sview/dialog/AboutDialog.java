/*
 * Shows a dialog whose close button hides it, and whose web view displays the bundled about.html
 * asset with JavaScript and zoom enabled.
 */
package ht.sview.dialog;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.SView;
import ht.sview.SViewDialog;

/**
 * 关于对话框
 */
public class AboutDialog extends SViewDialog {

	WebView webView = null;
    WebSettings ws = null;

	public AboutDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_about);

		initialize();
	}

	protected void initialize() {
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Hide();
			}});
		
		webView = (WebView) dialog.findViewById(R.id.id_aboutWeb);
        webView.addJavascriptInterface(null, "");  
        // The cache is cleared before loading, so each new dialog renders the asset afresh rather
        // than a cached copy.
        webView.clearCache(true);
        ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        webView.loadUrl("file:///android_asset/about.html");
        
	}


}
