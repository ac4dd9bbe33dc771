/*
 * An Application subclass that, at startup, opens the "config" preferences and one editor for
 * shared use, then initialises ShareSDK.
 */
package seltetix.inforcenter.smartpdm.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.framework.ShareSDK;

public class IMApplication extends Application {
	
	public SharedPreferences shared;
	public SharedPreferences.Editor edit;
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate() {
		shared = getSharedPreferences("config",
				Context.MODE_APPEND); // 得到SharedPreferences对象
		// Edits made through this editor are saved only when commit or apply is called.
		edit = shared.edit();
		ShareSDK.initSDK(this);
	}
	

}
