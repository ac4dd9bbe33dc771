/*
 * Lists conference attendees and runs a one-to-one text chat with the chosen one. onCreate shows a
 * spinner while a background thread polls the user store until the own user is known. initHandler
 * then, on the main thread, builds the lists, subscribes receiveListener to Communication and
 * preselects the first list entry. Incoming message codes refresh either the attendee list or, for
 * a message in the open conversation, the chat list. A conference-leave broadcast or the close
 * button finishes the screen, and onDestroy unsubscribes the listener and the receiver.
 */
package com.draritec.conference.ui.action.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.draritec.conference.ui.adapter.AttendersAdapter;
import com.draritec.conference.ui.adapter.ChatAdapter;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.domain.MessageBean;
import com.infowarelabsdk.conference.domain.UserBean;
import com.infowarelabsdk.conference.util.StringUtil;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.Communication;
import ht.sview.SApplication;
import ht.sview.dialog.InConfDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AttenderActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener  {
	private static CommonFactory commonFactory = CommonFactory.getInstance();
	private UserCommonImpl userCommon = (UserCommonImpl) commonFactory.getUserCommon();
	private ListView lvAtt;
	private AttendersAdapter userAdapter;
	LinkedList<UserBean> userList;
	private ListView lvChat;
	private Button btnChat;
	private EditText etChat;
	private ChatAdapter chatAdapter;
	private Handler userHandler;
	UserBean selfBean;
	/**
	 * Current chat partner; null until chatWith picks a user other than self, and sendMessage is
	 * only reached when it is set.
	 */
	private UserBean chatingUser;
	View closeV;
	ProgressDialog hssLoading;
	private BroadcastReceiver confLeaveReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inconf_attender);
		// This flag stays true for the screen's lifetime and is reset in onDestroy.
		SApplication.isChatting=true;
		InConfDialog.handleUI(false);
		closeV=findViewById(R.id.id_close_button);
		closeV.setOnClickListener(this);
		hssLoading=new ProgressDialog(this);
		hssLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		hssLoading.setMessage(getResources().getString(R.string.wait));
		hssLoading.setCancelable(true);
		hssLoading.show();
		// The loop spins without pause until getSelf returns non-null; userList is read on the
		// same pass, so the adapter gets the list seen when self appeared.
		new Thread(){
			public void run() {
				// poll until the own user is known
				do{
					userList=userCommon.getUserArrayList();
					selfBean = userCommon.getSelf();
				}
				while(selfBean==null);
				// initHandler was created with the activity on the main thread, so view setup runs
				// there rather than on this worker thread.
				initHandler.sendEmptyMessage(1);
			};
		}.start();
		
		// Any confLeave broadcast closes this screen.
		registerReceiver(confLeaveReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		}, new IntentFilter("self.android.intent.action.confLeave"));
	}
	Handler initHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The spinner is dismissed for every message, but views are only built for what 1.
			hssLoading.dismiss();
			if(msg.what==1){
				getView();
				initUserHandler();
				initReceiver();
			}
		}
	};
	private void getView() {
		etChat=(EditText) findViewById(R.id.et_inconf_att_chat);
		btnChat=(Button) findViewById(R.id.btn_inconf_att_chat);
		lvAtt=(ListView) findViewById(R.id.lv_inconf_att_list);
		lvChat=(ListView) findViewById(R.id.lv_inconf_att_chat);
		userAdapter=new AttendersAdapter(this,userList,selfBean);
		lvAtt.setAdapter(userAdapter);
		lvAtt.setOnItemClickListener(this);
		// The chat starts empty; chatWith fills it once a partner is chosen.
		chatAdapter=new ChatAdapter(this, new ArrayList<MessageBean>(),lvChat);
		lvChat.setAdapter(chatAdapter);
	}
private Communication.MsgListener receiveListener = new Communication.MsgListener() {
		
		@Override
		public void onHand(Message msg) {
			AttenderActivity.this.onHand(msg);
		}
	};
	private void onHand(Message msg) {
		switch (msg.what) {
		// Code 0 breaks to the shared refresh at the end, while unknown codes return without any
		// update.
		case 0:
			break;
		case 1:
			// The adapter gets a shallow clone, so later changes to the store's list are not seen
			// until the next update.
			userAdapter.update((LinkedList<UserBean>) userCommon.getUserArrayList().clone());
			return;
		case 2:
			userAdapter.update((LinkedList<UserBean>) userCommon.getUserArrayList().clone());
			return;
		case 3003:
			MessageBean messageBean = (MessageBean)msg.obj;
			// A message whose uid matches the open partner refreshes the chat and marks that
			// partner's messages read; any other message refreshes the attendee list, and 3003
			// then also breaks to the final refresh.
			if(null!=chatingUser&&messageBean.getUid()==chatingUser.getUid()){
				chatAdapter.update((List<MessageBean>)((ArrayList<MessageBean>)userCommon.getMessageMap().get(chatingUser.getUid())).clone());
				userCommon.setReadAllMessage(chatingUser.getUid());
				userCommon.getUser4Phone(chatingUser.getUid()).setReadedMsg(true);
			}else{
				userAdapter.update((LinkedList<UserBean>) userCommon.getUserArrayList().clone());
			}
			break;
		case 3006:
			userAdapter.update((LinkedList<UserBean>) userCommon.getUserArrayList().clone());
			return;
		default:
			return;
		}
		userAdapter.update((LinkedList<UserBean>) userCommon.getUserArrayList().clone());
	}
	public void initUserHandler() {
			List<Communication.MsgListener> listeners = Communication.getInstance().getReceiveMsgListeners();
		// The contains check keeps one registration even if initialization runs again, so each
		// message is handled once.
		if(!listeners.contains(receiveListener)){
			listeners.add(receiveListener);
		}
	}
	@Override
	protected void onDestroy() {
		List<Communication.MsgListener> listeners = Communication.getInstance().getReceiveMsgListeners();
		// Unsubscribing here stops Communication from calling onHand on a destroyed activity.
		if(listeners.contains(receiveListener)){
			listeners.remove(receiveListener);
		}
		SApplication.isChatting=false;
		unregisterReceiver(confLeaveReceiver);
		super.onDestroy();
	}

	/**
	 * Preselects the first adapter item as chat partner unless it is the own user.
	 */
	public void initReceiver() {
		chatWith(0);
	}
	/**
	 * The user at position becomes the chat partner unless it is the own user. With no stored
	 * messages, the chat shows an empty list.
	 */
	private void chatWith(int position) {
		Object obj =userAdapter.getItem(position);
		if(obj instanceof UserBean){
			UserBean userBean = (UserBean)obj;
			if(userBean.getUid()!=selfBean.getUid()){
				 chatingUser = userBean;
				userCommon.setCurrentChatingId(chatingUser.getUid());
				if(null != userCommon.getMessageMap().get(chatingUser.getUid())){
					List<MessageBean> l=((List<MessageBean>)((ArrayList<MessageBean>)userCommon.getMessageMap().get(chatingUser.getUid())).clone());
					chatAdapter.update(l);
				}else{
					chatAdapter.update(new ArrayList<MessageBean>());
				}
			}
		}
	}
	private void sendMessage() {
		String message = etChat.getText().toString().trim();
		if(message.length()>0){
			try {
				UserBean userbean = userCommon.getUser(chatingUser.getUid());
				boolean isPubilc = true;
				int toUid=0;
				// A partner found with a non-zero uid gets a private message addressed to that
				// uid, e.g. uid 7 gives toUid 7 and isPubilc false. A partner not found in the
				// store gets a public message with uid 0.
				if(null != userbean && userbean.getUid() != 0 ){
					toUid=userbean.getUid();					
					isPubilc =false;
				}
				MessageBean messageBean=new MessageBean();
				// The time stamp holds only the hours, minutes and seconds of the current clock.
				messageBean.setDate(StringUtil.dateToStr(new Date(), "HH:mm:ss"));
				messageBean.setMessage(message);
				messageBean.setUsername(selfBean.getUsername());
				messageBean.setPublic(isPubilc);
				messageBean.setUid(toUid);
				// sortMessageByTime is handed the message before chatSendMsg; an exception from
				// either is printed and the chat list is still refreshed below.
				userCommon.sortMessageByTime(messageBean);
				CommonFactory.getInstance().getChatCommom().chatSendMsg(messageBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The partner's stored list is re-read and cloned so the chat matches the store after
			// the send.
			chatAdapter.update((List<MessageBean>) ((ArrayList<MessageBean>) userCommon.getMessageMap().get(chatingUser.getUid())).clone());
			etChat.setText("");
		}
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.btn_inconf_att_chat:
			if(chatingUser!=null){
				sendMessage();
			}else{
				Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		chatWith(position);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_close_button){
			finish();
		}
	}
}
