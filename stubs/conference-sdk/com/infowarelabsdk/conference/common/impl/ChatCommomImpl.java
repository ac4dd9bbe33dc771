// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see Site). Sends the own client's chat message to its
// partner (uid) or to everyone (uid 0); the others get it as 3003.
package com.infowarelabsdk.conference.common.impl;

import com.infowarelabsdk.conference.domain.MessageBean;

public class ChatCommomImpl {
	public void chatSendMsg(MessageBean mb) {
		Site.sendLocal(mb);
	}
}
