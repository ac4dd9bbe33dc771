/*
 * Hands work to other apps through implicit intents. sendFile shares a local file as a stream with
 * any MIME type and adds a string resource as the text. openUrl opens a URI with ACTION_VIEW. Both
 * launch from the given context.
 */
package ht.svbase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ht.svbase.R;

import java.io.File;

public class IntentHelper {
	
	public static boolean sendFile(Context context,String path) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		String asviewfile = context.getString(R.string.asviewfile);
		Log.e("IntentHelper", "asviewfile="+asviewfile+"/n uri"+Uri.fromFile(new File(path)));
		sendIntent.putExtra(Intent.EXTRA_TEXT, asviewfile);
		sendIntent.setType("*/*");
		context.startActivity(sendIntent);		
		// Always returns true; if no app handles the intent, startActivity throws instead.
		return true;
	}
	
	public static void openUrl(Context context,String urlStr) {
		Log.Err("打开传过来的"+"view");
		Intent intent= new Intent(Intent.ACTION_VIEW);
		// Uri.parse does not validate the string; a bad URI fails only when an activity resolves
		// it.
		intent.setData(Uri.parse(urlStr));
		context.startActivity(intent);
	}
}
