// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process (see Site). Attendees and chat messages of the own client.
// The list starts with the uid-0 "everyone" entry; messages are kept under the partner's uid
// (0 = public). The handler gets 0 joined, 1 left, 2 changed, 3003 chat received (obj MessageBean).
package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;
import android.os.Message;

import com.infowarelabsdk.conference.domain.MessageBean;
import com.infowarelabsdk.conference.domain.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserCommonImpl {
	private final UserBean everyone = new UserBean();
	private LinkedList<UserBean> users = new LinkedList<UserBean>();
	private volatile UserBean self;
	private final Map<Integer, ArrayList<MessageBean>> messages = new HashMap<Integer, ArrayList<MessageBean>>();
	private Handler handler;
	private int currentChatingId;

	public UserCommonImpl() {
		everyone.setUid(0);
		everyone.setUsername("所有人");
	}

	public UserBean getSelf() {
		return self;
	}

	public LinkedList<UserBean> getUserArrayList() {
		return users;
	}

	public UserBean getUser(int uid) {
		for (UserBean u : users) {
			if (u.getUid() == uid) {
				return u;
			}
		}
		return null;
	}

	public UserBean getUser4Phone(int uid) {
		return getUser(uid);
	}

	public Map<Integer, ArrayList<MessageBean>> getMessageMap() {
		return messages;
	}

	/** Keeps the message under its partner's uid, in the order sent or received. */
	public synchronized void sortMessageByTime(MessageBean mb) {
		ArrayList<MessageBean> list = messages.get(mb.getUid());
		if (list == null) {
			list = new ArrayList<MessageBean>();
			messages.put(mb.getUid(), list);
		}
		list.add(mb);
	}

	public void setReadAllMessage(int uid) {
		UserBean u = getUser(uid);
		if (u != null) {
			u.setReadedMsg(true);
		}
	}

	public void setCurrentChatingId(int uid) {
		currentChatingId = uid;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isHost() {
		return self != null && self.getRole() == 1;
	}

	public int getOwnID() {
		return self == null ? 0 : self.getUid();
	}

	public void onChangeVideoState(int uid, boolean share) {
		UserBean u = getUser(uid);
		if (u != null) {
			u.setShareVideo(share);
		}
		post(2, null);
	}

	void enter(UserBean self, List<UserBean> others) {
		LinkedList<UserBean> list = new LinkedList<UserBean>();
		list.add(everyone);
		list.addAll(others);
		list.add(self);
		messages.clear();
		users = list;
		this.self = self;
		post(0, self);
	}

	void join(UserBean u) {
		LinkedList<UserBean> list = new LinkedList<UserBean>(users);
		list.add(u);
		users = list;
		post(0, u);
	}

	void left(int uid) {
		LinkedList<UserBean> list = new LinkedList<UserBean>(users);
		list.remove(getUser(uid));
		users = list;
		post(1, uid);
	}

	void changed() {
		post(2, null);
	}

	/** A message from another attendee: stored first, then 3003. */
	void receive(MessageBean mb) {
		sortMessageByTime(mb);
		UserBean from = getUser(mb.getUid());
		if (from != null && mb.getUid() != currentChatingId) {
			from.setReadedMsg(false);
		}
		post(3003, mb);
	}

	void reset() {
		self = null;
		users = new LinkedList<UserBean>();
	}

	private void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(Message.obtain(h, what, obj));
		}
	}
}
