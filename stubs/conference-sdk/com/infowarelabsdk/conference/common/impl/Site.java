// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk.
// The conference site, run in-process: the one site account (user and password from the system
// properties conference.user and conference.password, or set with account()), the conferences
// created on it, their attendees, chat, shared documents and synced video channels. The app's own
// client is made of the parts installed in CommonFactory; other attendees are Peers, made by a test
// or the start command. Nothing goes over the network.
package com.infowarelabsdk.conference.common.impl;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.DocBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.domain.MessageBean;
import com.infowarelabsdk.conference.domain.PageBean;
import com.infowarelabsdk.conference.domain.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Site {
	public static final String HOST_ROLE = "meeting.role.init.host;";
	/** uid of the site account */
	static final int ACCOUNT_UID = 1;

	private static String user = System.getProperty("conference.user");
	private static String password = System.getProperty("conference.password");
	private static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private static int nextConfId = 80001;
	private static int nextUid = 100;
	private static int nextDocId = 1;
	/** the room the app's own client is in, null when outside */
	private static Room local;
	private static UserBean localUser;

	static class Room {
		ConferenceBean bean;
		final List<UserBean> users = new ArrayList<UserBean>();
		final List<Peer> peers = new ArrayList<Peer>();
		final LinkedHashMap<Integer, DocBean> docs = new LinkedHashMap<Integer, DocBean>();
		final Map<Integer, Integer> sync = new LinkedHashMap<Integer, Integer>();
	}

	/** Sets the site account that checkUser accepts. */
	public static synchronized void account(String name, String pwd) {
		user = name;
		password = pwd;
	}

	/** Forgets every conference (the account stays); the own client is outside. */
	public static synchronized void reset() {
		rooms.clear();
		local = null;
		localUser = null;
		users().reset();
		video().reset();
		docs().enter(new LinkedHashMap<Integer, DocBean>());
	}

	static synchronized LoginBean checkUser(String name, String pwd) {
		if (user == null || !user.equals(name) || password == null || !password.equals(pwd)) {
			return null;
		}
		LoginBean bean = new LoginBean(null, name, pwd);
		bean.setUid(ACCOUNT_UID);
		bean.setCreateConfRole(HOST_ROLE);
		return bean;
	}

	/** Creates a conference, not started yet; "0:id", or "-1" when uid is not the account's. */
	public static synchronized String create(int uid, String hostName, ConferenceBean bean) {
		if (uid != ACCOUNT_UID || user == null) {
			return "-1";
		}
		return "0:" + add(uid, hostName, bean.getName(), bean.getConfPassword(), "0").getId();
	}

	private static ConferenceBean add(int hostUid, String hostName, String name, String pwd, String status) {
		ConferenceBean c = new ConferenceBean();
		c.setId(String.valueOf(nextConfId++));
		c.setName(name);
		c.setHostName(hostName);
		c.setHostID(String.valueOf(hostUid));
		c.setConfPassword(pwd);
		c.setStatus(status);
		Room room = new Room();
		room.bean = c;
		rooms.put(c.getId(), room);
		return c;
	}

	/** Starts the conference: "0", "-10" if it is over or unknown, "-1:error" if uid is not its host. */
	public static synchronized String start(int uid, String id) {
		Room room = rooms.get(id);
		if (room == null || "2".equals(room.bean.getStatus())) {
			return "-10";
		}
		if (!String.valueOf(uid).equals(room.bean.getHostID())) {
			return "-1:error";
		}
		room.bean.setStatus("1");
		return "0";
	}

	public static synchronized ConferenceBean conference(String id) {
		Room room = rooms.get(id);
		return room == null ? null : room.bean;
	}

	public static synchronized List<ConferenceBean> conferences() {
		List<ConferenceBean> list = new ArrayList<ConferenceBean>();
		for (Room room : rooms.values()) {
			list.add(room.bean);
		}
		return list;
	}

	/** A conference held by another attendee, running, with that attendee in it. */
	public static synchronized Peer host(String name, String hostName, String pwd) {
		int uid = nextUid++;
		ConferenceBean c = add(uid, hostName, name, pwd, "1");
		Peer p = new Peer(rooms.get(c.getId()), user(uid, hostName, 1));
		enter(p.room, p.user, p);
		return p;
	}

	/** Another attendee joins; null for an unknown conference or a wrong password. */
	public static synchronized Peer attend(String id, String name, String pwd) {
		Room room = rooms.get(id);
		if (room == null || !"1".equals(room.bean.getStatus()) || !room.bean.getConfPassword().equals(pwd)) {
			return null;
		}
		Peer p = new Peer(room, user(nextUid++, name, 0));
		enter(room, p.user, p);
		return p;
	}

	private static UserBean user(int uid, String name, int role) {
		UserBean u = new UserBean();
		u.setUid(uid);
		u.setUsername(name);
		u.setRole(role);
		u.getChannelIds().add(uid * 10 + 1);
		return u;
	}

	private static void enter(Room room, UserBean u, Peer p) {
		room.users.add(u);
		if (p != null) {
			room.peers.add(p);
		}
		if (room == local && p != null) {
			users().join(u);
			video().device(u);
		}
	}

	/**
	 * The app's own client joins: 0 and the client's own bean, or -50 for a wrong password, -10 for
	 * a conference that is not running.
	 */
	static synchronized int joinLocal(String id, int uid, String name, String pwd) {
		Room room = rooms.get(id);
		if (room == null || !"1".equals(room.bean.getStatus())) {
			return -10;
		}
		boolean isHost = uid != 0 && String.valueOf(uid).equals(room.bean.getHostID());
		if (!isHost && !room.bean.getConfPassword().equals(pwd)) {
			return -50;
		}
		if (local != null) {
			leaveLocal();
		}
		UserBean self = user(uid != 0 ? uid : nextUid++, name, isHost ? 1 : 0);
		local = room;
		localUser = self;
		List<UserBean> others = new ArrayList<UserBean>(room.users);
		room.users.add(self);
		users().enter(self, others);
		video().enter(self, others, room.sync);
		docs().enter(room.docs);
		for (Peer p : room.peers) {
			p.joined.add(self);
		}
		return 0;
	}

	static synchronized void leaveLocal() {
		Room room = local;
		if (room == null) {
			return;
		}
		room.users.remove(localUser);
		for (Integer ch : new ArrayList<Integer>(room.sync.keySet())) {
			if (room.sync.get(ch) == localUser.getUid()) {
				room.sync.remove(ch);
			}
		}
		for (Peer p : room.peers) {
			p.left.add(localUser.getUid());
		}
		local = null;
		localUser = null;
		users().reset();
		video().reset();
		docs().enter(new LinkedHashMap<Integer, DocBean>());
	}

	/** Sends a message from the own client to its partner (uid) or everyone (uid 0). */
	static synchronized void sendLocal(MessageBean mb) {
		if (local == null) {
			return;
		}
		for (Peer p : local.peers) {
			if (mb.getUid() == 0 || mb.getUid() == p.user.getUid()) {
				p.received.add(incoming(localUser, mb));
			}
		}
	}

	private static MessageBean incoming(UserBean from, MessageBean mb) {
		MessageBean in = new MessageBean();
		in.setDate(mb.getDate() != null ? mb.getDate() : new SimpleDateFormat("HH:mm:ss").format(new Date()));
		in.setMessage(mb.getMessage());
		in.setUsername(from.getUsername());
		in.setPublic(mb.getUid() == 0);
		in.setUid(mb.getUid() == 0 ? 0 : from.getUid());
		in.setComeMeg(true);
		return in;
	}

	/** The own client's audio or video state changed. */
	static synchronized void changedLocal() {
		if (local != null) {
			users().changed();
		}
	}

	/** A channel starts or stops being synced to everyone in the own client's conference. */
	static synchronized void syncLocal(int ch, boolean on) {
		if (local == null) {
			return;
		}
		Integer uid = null;
		for (UserBean u : local.users) {
			if (u.getChannelIds().contains(ch)) {
				uid = u.getUid();
			}
		}
		if (uid == null) {
			return;
		}
		if (on) {
			local.sync.put(ch, uid);
		} else {
			local.sync.remove(ch);
		}
		video().sync(ch, uid, on);
	}

	/** A document shared by the own client or a peer, with its image bytes. */
	static synchronized DocBean share(Room room, String name, String author, byte[] data) {
		PageBean page = new PageBean();
		page.setRawDate(data);
		DocBean doc = new DocBean(nextDocId++, name + "~~" + author + "~~"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), page);
		room.docs.put(doc.getDocID(), doc);
		if (room == local) {
			docs().added(doc);
		}
		return doc;
	}

	static synchronized DocBean shareLocal(String name, byte[] data) {
		return local == null ? null : share(local, name, localUser.getUsername(), data);
	}

	static synchronized byte[] page(int docId) {
		DocBean doc = local == null ? null : local.docs.get(docId);
		return doc == null ? null : doc.getPage().getRawDate();
	}

	private static UserCommonImpl users() {
		UserCommonImpl u = CommonFactory.getInstance().getUserCommon();
		return u != null ? u : new UserCommonImpl();
	}

	private static VideoCommonImpl video() {
		VideoCommonImpl v = CommonFactory.getInstance().getVideoCommon();
		return v != null ? v : new VideoCommonImpl();
	}

	private static DocCommonImpl docs() {
		DocCommonImpl d = CommonFactory.getInstance().getDocCommon();
		return d != null ? d : new DocCommonImpl();
	}

	/** Another attendee of a conference, driven by a test or the start command. */
	public static class Peer {
		final Room room;
		final UserBean user;
		/** messages this attendee received */
		public final List<MessageBean> received = new ArrayList<MessageBean>();
		/** attendees that joined and uids that left after this one */
		public final List<UserBean> joined = new ArrayList<UserBean>();
		public final List<Integer> left = new ArrayList<Integer>();

		Peer(Room room, UserBean user) {
			this.room = room;
			this.user = user;
		}

		public int getUid() {
			return user.getUid();
		}

		public String getConferenceId() {
			return room.bean.getId();
		}

		/** Sends text to the attendee uid, or to everyone with uid 0. */
		public void say(int uid, String text) {
			synchronized (Site.class) {
				MessageBean mb = new MessageBean();
				mb.setMessage(text);
				mb.setUid(uid);
				for (Peer p : room.peers) {
					if (p != this && (uid == 0 || uid == p.getUid())) {
						p.received.add(incoming(user, mb));
					}
				}
				if (room == local && (uid == 0 || uid == localUser.getUid())) {
					users().receive(incoming(user, mb));
				}
			}
		}

		public DocBean shareDoc(String name, byte[] data) {
			return share(room, name, user.getUsername(), data);
		}

		/** Starts or stops syncing this attendee's camera channel to everyone. */
		public void shareVideo(boolean on) {
			synchronized (Site.class) {
				int ch = (Integer) user.getChannelIds().get(0);
				user.setShareVideo(on);
				if (on) {
					room.sync.put(ch, user.getUid());
				} else {
					room.sync.remove(ch);
				}
				if (room == local) {
					video().sync(ch, user.getUid(), on);
				}
			}
		}

		public void leave() {
			synchronized (Site.class) {
				room.users.remove(user);
				room.peers.remove(this);
				if (room == local) {
					users().left(user.getUid());
				}
			}
		}
	}
}
