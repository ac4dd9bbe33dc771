/*
 * For each intent it handles on its worker thread, makes the application leave the current
 * conference.
 */
package ht.sview;

import android.app.IntentService;
import android.content.Intent;

public class ExitAppService extends IntentService {

	public ExitAppService() {
		super("ExitAppService");       
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		SApplication.getConferenceImpl().leaveConference();
		
	}

}
