/*
 * Relays scene macros between conference members over the conference chat and applies the macros
 * that others send. begin() routes user-manager messages through userHandler to each MsgListener
 * and starts a timer. Every 300 ms the timer sends the locally recorded macros as public chat and
 * passes the received macros to mHandler, which executes them through the MacrosManager. This
 * object's own listener handles joins, quits and chat; when this user is host, a new attendee is
 * sent an initial scene privately. end() stops the timer and recording.
 */
package ht.sview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.domain.MessageBean;
import com.infowarelabsdk.conference.domain.UserBean;
import com.infowarelabsdk.conference.util.StringUtil;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacrosManager;
import ht.svbase.views.SView;
import ht.sview.dialog.InConfDialog;
import ht.sview.macros.SViewMacroFactory;
import ht.sview.macros.SceneMacro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * SViewMacros同步消息处理类
 * 
 */
public class Communication {
	
	public static Communication instance;
	
	/**
	 * The instance is created on first use, and its own receive listener is registered at that
	 * point.
	 */
	public static Communication getInstance(){
		if(instance == null){
			instance = new Communication();
			instance.initReceiveListener();
		}
		return instance;
	}
	
	/**
	 * One timer thread is used for the object's whole life; begin and end only swap the task that
	 * runs on it.
	 */
	private Timer sendMsgTimer = new Timer();
	
	// Create TimerTask
	private TimerTask sendMsgTask;
	
	private Context context;
	private SView sView;
	private MacrosManager macrosManager;
	private UserBean chatingUser;

	
	/**
	 * A Handler built with no Looper argument binds to the thread that creates this object, so
	 * macros run there even though the timer thread posts them. setMacrosManager must be called
	 * before the first macro arrives.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Macro macro = (Macro)msg.obj;
			macrosManager.execute(macro);				
		}
	};
	
	/**
	 * The chat-receive path and the timer thread both touch this list, so compound steps lock it
	 * explicitly as well.
	 */
	private List<Macro> receiveMsgs = Collections
			.synchronizedList(new ArrayList<Macro>());	
	
	// 消息接收监听器
	public static interface MsgListener {
		void onHand(Message msg);
	}

	// 消息管理器
	public CommonFactory commonFactory = CommonFactory.getInstance();
	// 用户管理类
	private UserCommonImpl userCommon = (UserCommonImpl) commonFactory
			.getUserCommon();

	
	private List<MsgListener> receiveMsgListeners = new ArrayList<MsgListener>();
	// 消息处理接口，属性receiveMsgListeners的监听类型
	private MsgListener receiveListener = new MsgListener() {
		@Override
		public void onHand(Message msg) {
			Communication.this.onHand(msg); // on self receiving msg
		}
	};
	
	private void initReceiveListener(){
		if( !receiveMsgListeners.contains(receiveListener)){
			receiveMsgListeners.add(receiveListener);
		}
	}
	
	// 用户消息接收处理Handler，收到消息后分发给所有监听器
	public Handler userHandler;
	UserBean selfBean;

	
	/**
	 * Sends each macro it is given as a public chat message straight away, without the timer's
	 * filtering.
	 */
	private MacrosManager.ReCordListener reCordListener = new MacrosManager.ReCordListener() {
		
		@Override
		public void process(MacrosManager macrosManager, Macro macros) {
			if (macros != null) {
				String msg = macros.toJSON().toString();
				sendMessage(null, msg, true);
			}			
		}
	};
	
	
	/**
	 * Runs on the timer thread.
	 */
	private void processMacros() {
		if(macrosManager != null){
			if(macrosManager.isRecord()){
				List<Macro> macros = macrosManager.getMacrosList();
				List<Macro> filterMacros;
				// Filtering and clearing happen under one lock, so writers that lock the same list
				// cannot slip in a macro between the two steps and have it cleared unsent.
				synchronized (macros) {
					filterMacros = getFilterMacros(macros);
					macros.clear();
				}
				for(Macro macro : filterMacros) {
					String msg = macro.toJSON().toString();
					sendMessage(null, msg, true);
				}
			}
					
			// Received macros are applied whether or not this side is recording.
			synchronized (receiveMsgs) {
				List<Macro> receiveMacros = getFilterMacros(receiveMsgs);
				for (Macro macro : receiveMacros) {
					Message macroMsg = Message.obtain();
					macroMsg.obj = macro;					
					mHandler.sendMessage(macroMsg);
				}
				receiveMsgs.clear();
			}
		}
	}
	
	/**
	 * Keeps every other macro in its order, then appends only the last Camera, Section and
	 * Explosion, in that order. For example, [Camera a, Select s, Camera b, Section c] becomes
	 * [Select s, Camera b, Section c].
	 */
	private List<Macro> getFilterMacros(List<Macro> macros) {
		List<Macro> filterMacros = new ArrayList<Macro>();
		Macro camera = null;
		Macro section = null;
		Macro explosition = null;
		for (Macro macro : macros) {
			if (macro.getName().equals("Camera")) {
				camera = macro;
			}
			else if (macro.getName().equals("Section")) {
				section = macro;
			}
			else if (macro.getName().equals("Explosion")) {
				explosition = macro;
			}
			else {
				filterMacros.add(macro);
			}
		}
		if (camera != null) {
			filterMacros.add(camera);
		}
		if (section != null) {
			filterMacros.add(section);
		}
		if (explosition != null) {
			filterMacros.add(explosition);
		}
		
		return filterMacros;
	}
	
	private TimerTask getSendMsgTask() {
		// A new task is built each time because a cancelled TimerTask cannot be scheduled again.
		sendMsgTask = new TimerTask() {
			
			@Override
			public void run() {
				processMacros();				
			}
		};
		return sendMsgTask;
	}
	
	public boolean begin(boolean isRecord){
		//init handler
		this.initUserHandler();
		// setting for macros
		if(this.macrosManager != null){
			this.macrosManager.setRecord(isRecord);
		}
		
		// Start send msg timer		
		if (sendMsgTask == null) {
			// The first run is after 10 ms and then every 300 ms. The null check stops a repeated
			// begin from scheduling a second task, but the handler is still replaced on every
			// call.
			sendMsgTimer.schedule(getSendMsgTask(), 10, 300);
		}
		return true;
	}

	public boolean end(){
		if (this.sendMsgTask != null) {
			this.sendMsgTask.cancel();
			// Setting the field to null lets a later begin schedule a fresh task.
			this.sendMsgTask = null;
		}
		if (this.macrosManager != null) {
			macrosManager.setRecord(false);
			macrosManager.setReCordListener(null);
		}
		// The next conference compares its attendees with its own first list, not this one's.
		userBeans = new LinkedList<UserBean>();
		return true;
	}

	public List<MsgListener> getReceiveMsgListeners() {
		return receiveMsgListeners;
	}

	public void setReceiveMsgListeners(List<MsgListener> receiveMsgListeners) {
		this.receiveMsgListeners = receiveMsgListeners;		
	}
	
	private List<UserBean> userBeans = new LinkedList<UserBean>();
	
	private void onUserAdd(Message msg) {
		// Only the host sends the initial scene to newcomers.
		if (!userCommon.isHost()) {
			return;
		} else {
			// With no known user the list is only snapshotted, and no scene is sent.
			if (userBeans.isEmpty()) {
				userBeans = (List<UserBean>) userCommon.getUserArrayList().clone();
				return;
			}
			List<UserBean> currentUserBeans = userCommon.getUserArrayList();
			List<UserBean> addUserBeans = new ArrayList<UserBean>();
			
			// A user counts as new when no one in the previous snapshot has the same UID.
			for (UserBean userBean : currentUserBeans) {
				boolean exist = false;
				for (UserBean priUserBean : userBeans) {
					if( userBean.getUid() == priUserBean.getUid()) {
						exist = true;
					}
				}
				if (!exist) {
					addUserBeans.add(userBean);
				}
			}
			
			Macro initScene= SceneMacro.createInitScene(sView);
			String msgString = initScene.toJSON().toString();
			try {
				// This blocks the thread that handles user messages for one second before sending.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			for(UserBean userBean : addUserBeans) {
				// Skips this user and any entry whose UID is 0.
				if (userCommon.getSelf().getUid() != userBean.getUid() &&
						userBean.getUid() != 0) {
					sendMessage(userBean, msgString, false);
				}
			}
			// The snapshot is refreshed so that these users are not treated as new again.
			userBeans = (List<UserBean>) userCommon.getUserArrayList().clone();
		}
	}
	
	private void onUserRemove(Message msg) {
		if (!userCommon.isHost()) {
			return;
		}
		else {
			// Refreshing on quit makes a user who rejoins count as new and get the scene again.
			userBeans = (List<UserBean>) userCommon.getUserArrayList().clone();
		}
	}
	
	
	private void onChatReceive(Message msg) {
		// get msg body
		final MessageBean messageBean = (MessageBean) msg.obj;
		String macrosString = messageBean.getMessage();
		// Messages containing "SViewMacros" are parsed as macros; anything else is shown as
		// ordinary chat.
		if (macrosString.contains("SViewMacros")) {
			// parse string to macros
			Macro macros;
			try {
				macros = SViewMacroFactory.fromJSON(sView, macrosString);			
				if (macros != null) {
					if (macros.getDescription().length() > 0) {
						String logString = messageBean.getUsername() + ": "
								+ macros.getDescription();
						ht.svbase.util.UIHelper.showMessage(context, logString);
					}
					// Parsed macros are only queued here; the timer later filters them and
					// executes them on mHandler's thread.
					synchronized (receiveMsgs) {
						receiveMsgs.add(macros);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			// common msg
			String logString = messageBean.getUsername() + ": " + messageBean.getMessage();
			ht.svbase.util.UIHelper.showMessage(context, logString);
			if (SApplication.isChatting) {
				InConfDialog.handleUI(false);
			}
			else {
				InConfDialog.handleUI(true);
			}
		}	
		
	}
	
	private void onHand(Message msg) {
		// Codes other than 0, 1 and 3003 are ignored.
		switch (msg.what) {		
		case 0:			// User join
			onUserAdd(msg);
			break;
		case 1:			// User quit
			onUserRemove(msg);
			break;
		case 3003:		// Message receive
			onChatReceive(msg);
			break;
		}
	}
	
	// 初始化消息接受处理机制Handler
	public void initUserHandler() {
		// The handler binds to the looper of the thread that calls begin, and every listener runs
		// on that thread.
		userHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				for(MsgListener l : receiveMsgListeners){
					if(l != null){
						l.onHand(msg);
					}
				}
			}
		};
		userCommon.setHandler(userHandler);//为userCommon设置消息监听器
	}
	
	private MessageBean createMsg(final UserBean toUserBean, String message,
			boolean isPublic) {
		MessageBean messageBean = new MessageBean();
		// Only the time of day is stored, not the date.
		messageBean.setDate(StringUtil.dateToStr(new Date(), "HH:mm:ss"));
		messageBean.setMessage(message);
		messageBean.setUsername(this.userCommon.getSelf().getUsername());
		if (isPublic) {
			messageBean.setPublic(true);// 是否是公聊
			messageBean.setUid(0);// 所有人可见
		} else {
			// A private message needs a non-null recipient, or getUid throws.
			messageBean.setPublic(false);
			messageBean.setUid(toUserBean.getUid());
		}
		return messageBean;
	}

	// 发送消息
	public void sendMessage(UserBean toUserBean, String msg, boolean isPublic) {
		final String message = msg;
		// An empty string is not sent, and a null msg throws before the try block.
		if (message.length() > 0) {		
			try {
				MessageBean messageBean = this.createMsg(toUserBean, msg, isPublic);
				System.out.println("传送消息：" + message);
				userCommon.sortMessageByTime(messageBean);
				CommonFactory.getInstance().getChatCommom()
						.chatSendMsg(messageBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public MacrosManager getMacrosManager() {
		return macrosManager;
	}

	public void setMacrosManager(MacrosManager macrosMgr) {
		this.macrosManager = macrosMgr;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public SView getSView() {
		return sView;
	}

	public void setSView(SView sView) {
		this.sView = sView;
	}

}
