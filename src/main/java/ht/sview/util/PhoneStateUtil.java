/*
 * Telephony listener that pauses the meeting audio when a call rings and resumes it when the line
 * goes idle again. audioOpened records whether audio was playing at ring time, so only audio that
 * this listener stopped is restarted.
 */
package ht.sview.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;

/**
 * 来电时暂停会议音频，挂断后恢复（视频界面使用）
 */
public class PhoneStateUtil extends PhoneStateListener {

	private boolean audioOpened = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		AudioCommonImpl audioCommon = (AudioCommonImpl) CommonFactory.getInstance().getAudioCommon();
		// With no audio component available, every call state is ignored.
		if (audioCommon == null) {
			return;
		}
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			if (audioCommon.getAudioCtrl().isPlaying()) {
				audioOpened = true;
				audioCommon.stopAudioService();
				audioCommon.micOff();
				audioCommon.openMyAudio(0);
			}
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			// Off-hook is not handled, so audio stays paused through the call until the line is
			// idle.
			if (audioOpened) {
				audioOpened = false;
				audioCommon.startAudioService();
				audioCommon.micOn();
				audioCommon.openMyAudio(1);
			}
		}
	}
}
