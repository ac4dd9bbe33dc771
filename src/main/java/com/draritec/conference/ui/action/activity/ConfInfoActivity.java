/*
 * Shows the current conference's title, number, host, password and participant names, and can send
 * an invitation text to another app. With a conference service available, onCreate shows a spinner
 * while a worker thread polls for the user list and for the conference whose id is stored under
 * hss_meetingid, until both exist. Results pass through datas to the main-thread handler, which
 * fills the views. Sharing is ignored until that handler has set confBean.
 */
package com.draritec.conference.ui.action.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.UserBean;

import seltetix.inforcenter.smartpdm.R;

import java.util.LinkedList;

public class ConfInfoActivity extends BaseActivity implements View.OnClickListener {
	private static CommonFactory commonFactory = CommonFactory.getInstance();
	private ConferenceCommonImpl confCommon = (ConferenceCommonImpl) commonFactory.getConferenceCommon();
	ProgressDialog hssLoading;
	/**
	 * Hand-off between the worker thread and the handler: index 0 is the ConferenceBean and index
	 * 1 the user list, and both are written before the message is sent.
	 */
	Object[] datas = new Object[2];
	ConferenceBean confBean;
	ListView lv;
	View closeV;
	View shareConf;
	private UserCommonImpl userCommon;
	private BroadcastReceiver confLeaveReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inconf_info);
		closeV = findViewById(R.id.id_close_button);
		closeV.setOnClickListener(this);
		shareConf=findViewById(R.id.id_shareConf);
		shareConf.setOnClickListener(this);
		
		userCommon = (UserCommonImpl) commonFactory.getUserCommon();
		final SharedPreferences pre = getSharedPreferences("Conference", 0);
		// When confCommon is null only a toast is shown: no spinner, thread or receiver is
		// created, which is why onDestroy checks the receiver for null.
		if(confCommon==null){
			Toast.makeText(this, getResources().getString(R.string.nomember), Toast.LENGTH_SHORT).show();
		}else{
			hssLoading=new ProgressDialog(this);
			hssLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			hssLoading.setMessage(getResources().getString(R.string.wait));
			hssLoading.setCancelable(true);
			hssLoading.show();
			lv = (ListView) findViewById(R.id.id_joinUser_list);
			new Thread() {
				public void run() {
					ConferenceBean bean;
					LinkedList<UserBean> ls;
					// poll until conference and user list are available
					do {
						bean = confCommon.getConferenceByID(pre.getString("hss_meetingid", ""));
						ls = userCommon.getUserArrayList();
					} while (bean == null || ls == null);
					Message msg = new Message();
					msg.what = 1;
					datas[0] = bean;
					datas[1] = ls;
					handler.sendMessage(msg);
				};
			}.start();
			
			registerReceiver(confLeaveReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			}, new IntentFilter("self.android.intent.action.confLeave"));
		}
	}
	
	/**
	 * Silences the unchecked cast of datas[1] to a LinkedList.
	 */
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hssLoading.dismiss();
			switch (msg.what) {
				case 1:
					// Setting confBean here is what enables the share button.
					confBean = (ConferenceBean) datas[0];
					((TextView) findViewById(R.id.id_conf_title)).setText(confBean.getName());
					((TextView) findViewById(R.id.id_conf_id)).setText(confBean.getId());
					((TextView) findViewById(R.id.id_conf_master)).setText(confBean.getHostName());
					((TextView) findViewById(R.id.id_conf_pwd)).setText(confBean.getConfPassword());
					LinkedList<UserBean> ls = ((LinkedList<UserBean>) datas[1]);
					// Entry 0 is skipped, so the names array holds size minus one entries: 4 users
					// give 3 names, taken from indexes 1 to 3, and an empty list gives none.
					String[] user = new String[Math.max(ls.size() - 1, 0)];
					for (int i = 1; i < ls.size(); i++) {
						user[i - 1] = ls.get(i).getUsername();
					}
					// Each name becomes one row using the sview_joint_person layout.
					lv.setAdapter(new ArrayAdapter<String>(ConfInfoActivity.this,R.layout.sview_joint_person, user));
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_shareConf){
			// nothing to share until the conference is loaded
			if (confBean == null) return;
			Intent sendIntent = new Intent();  
			sendIntent.setAction(Intent.ACTION_SEND);  
			// The invitation text carries the conference name, number, host name and password.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "现邀请您参加SView协同会议，会议名称："+confBean.getName()+"，会议号："+confBean.getId()+"，主持人："+confBean.getHostName()+"，密码："+confBean.getConfPassword());
			// The wildcard type lets any app that handles ACTION_SEND for any type be offered.
			sendIntent.setType("*/*");  
			startActivity(sendIntent);  
		}else if(v.getId()==R.id.id_close_button){
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Unregister only if onCreate registered the receiver.
		if (confLeaveReceiver != null)
			unregisterReceiver(confLeaveReceiver);
		super.onDestroy();
	}
}
