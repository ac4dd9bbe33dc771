// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Holds the installed parts; all null until set.
package com.infowarelabsdk.conference.common;

import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ChatCommomImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.ShareDtCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;

public class CommonFactory {
	private static final CommonFactory instance = new CommonFactory();

	private AudioCommonImpl audioCommon;
	private ConferenceCommonImpl conferenceCommon;
	private DocCommonImpl docCommon;
	private ShareDtCommonImpl sdCommon;
	private UserCommonImpl userCommon;
	private VideoCommonImpl videoCommon;
	private ChatCommomImpl chatCommom;

	public static CommonFactory getInstance() {
		return instance;
	}

	public AudioCommonImpl getAudioCommon() { return audioCommon; }
	public ConferenceCommonImpl getConferenceCommon() { return conferenceCommon; }
	public DocCommonImpl getDocCommon() { return docCommon; }
	public UserCommonImpl getUserCommon() { return userCommon; }
	public VideoCommonImpl getVideoCommon() { return videoCommon; }
	public ChatCommomImpl getChatCommom() { return chatCommom; }

	public CommonFactory setAudioCommon(AudioCommonImpl c) { audioCommon = c; return this; }
	public CommonFactory setConferenceCommon(ConferenceCommonImpl c) { conferenceCommon = c; return this; }
	public CommonFactory setDocCommon(DocCommonImpl c) { docCommon = c; return this; }
	public CommonFactory setSdCommon(ShareDtCommonImpl c) { sdCommon = c; return this; }
	public CommonFactory setUserCommon(UserCommonImpl c) { userCommon = c; return this; }
	public CommonFactory setVideoCommon(VideoCommonImpl c) { videoCommon = c; return this; }
	public CommonFactory setChatCommom(ChatCommomImpl c) { chatCommom = c; return this; }
}
