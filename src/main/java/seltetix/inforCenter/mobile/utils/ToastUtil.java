/*
 * Shows a short toast; the literal 0 is the value of Toast.LENGTH_SHORT.
 */
package seltetix.inforCenter.mobile.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void makeText(Context context, String text){
		
		Toast.makeText(context, text, 0).show();
	}
}
