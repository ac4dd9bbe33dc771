/*
 * Stand-in of the ShareSDK social share service (see cn/sharesdk/framework/ShareSDK.java): holds the
 * listener type told when the user picks a platform in OnekeyShare's list.
 */
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {

	public interface OnShareButtonClickListener {
		/** checkPlatforms holds the chosen Platform objects */
		void onClick(View v, List<Object> checkPlatforms);
	}
}
