// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see Site). Microphone and speaker are devices: here they
// only change state, and the own attendee's audio state is shown to the others.
package com.infowarelabsdk.conference.common.impl;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.domain.UserBean;

public class AudioCommonImpl {
	private final AudioCtrl audioCtrl = new AudioCtrl();
	private boolean micOn;
	private boolean micWork;

	public static class AudioCtrl {
		private boolean playing;

		public boolean isPlaying() {
			return playing;
		}
	}

	public AudioCtrl getAudioCtrl() {
		return audioCtrl;
	}

	public void startAudioService() {
		audioCtrl.playing = true;
	}

	public void stopAudioService() {
		audioCtrl.playing = false;
	}

	public void micOn() {
		micOn = true;
	}

	public void micOff() {
		micOn = false;
	}

	/** 1 opens the own audio to the conference, 0 closes it. */
	public void openMyAudio(int open) {
		UserCommonImpl users = CommonFactory.getInstance().getUserCommon();
		UserBean self = users == null ? null : users.getSelf();
		if (self != null) {
			self.setAudioOpen(open == 1 && micOn);
			Site.changedLocal();
		}
	}

	public void setMICWork(boolean work) {
		micWork = work;
	}
}
