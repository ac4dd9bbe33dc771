/*
 * Shows a conference panel over an SView. From it the user can list public conferences and join
 * one, or create a new conference. Once inside, it starts a Communication session that records
 * macros from the view. Button taps run listing, creating and conference setup on worker threads,
 * and the results return as Messages. Relay handlers copy or re-send these to handlers that update
 * the UI. When a create or join attempt reports that a login is needed (code 17 or 100), login()
 * checks the stored account, then loginHandler saves it and retries the action named by its "join"
 * or "create" tag.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.draritec.conference.ui.action.activity.SettingActivity;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.domain.UserBean;
import com.infowarelabsdk.conference.transfer.Config;
import com.infowarelabsdk.conference.util.FileUtil;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.macro.MacrosManager;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.Communication;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.SViewDialog;
import ht.sview.util.CreateConferenceEntity;
import ht.sview.util.ErrorMessage;
import ht.sview.util.JoinConferenceEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JointviewDialog extends SViewDialog {	
	CreateConferenceEntity createConferenceEntity;
	protected static final int INIT_FAILE = 100;
	protected static final int INIT_SECCUSS = 101;
	protected static final int EXIT_CONF = 3005;
	
	AlertDialog.Builder builderCreateConf;
	View createConfV ;
	EditText meetingTitleV,conf_pwdV;
	EditText loginTxtV, nickV, pwdTxtV;
	View loginV;
	
	public SViewActivity ctx;
	public SView sview;
	public Button joinConf, createConf;
	private boolean isSetLayoutState = false;
	public JoinConferenceEntity joinConferenceEntity = null;
	View parent,pwdV;
	
	AlertDialog createConfDialog;
	SharedPreferences pre;
	AlertDialog.Builder jointConfPwdBuilder;
	AlertDialog.Builder builder;
	AlertDialog jointDialog, pwdDialog;
	EditText jointConfPwdV;
	
	//复制消息并转发给 createBeforeOriginalHandler
	private Handler createBeforeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Message createConfMsg = new Message();
        	createConfMsg.copyFrom(msg);
        	createBeforeOriginalHandler.sendMessage(createConfMsg);
        }
    };
    
    /**
     * Turns create-path result codes into UI actions. Code 17 means a login is required; login
     * then retries cerateNewConf through loginHandler. Code 18 means the room was entered, and
     * msg.obj carries the meeting id.
     */
    public Handler createBeforeOriginalHandler= new Handler(){
    	
		public void handleMessage(android.os.Message msg) {
			// The loading indicator is hidden for every code first. Only case 17 shows it again,
			// because work continues on a new thread.
			SViewActivity.hssLoading.hide();
			switch (msg.what) {	
			case 11:
				showShortToast("开启会议错误请验证身份或检查权限");
				break;
			case 13:
				showShortToast("会议密码错误");
				break;
			case 14:
				Communication communication = Communication.getInstance();
				communication.end();
				Toast.makeText(ctx, "会议已经结束", Toast.LENGTH_LONG).show();
				break;
			case 15:
				showShortToast("没有主持人权限");
				break;
			case 16:
				showShortToast("开始时间早于系统当前时间");
				break;
			case 17:
				SViewActivity.hssLoading.show();
				new Thread(){
					public void run() {
						login("create");
					};
				}.start();
				break;
			case 18:
				//进入会议室
				Hide();
				Toast.makeText(ctx, ctx.getResources().getString(R.string.success),0).show();
				initCommunication(true);
				showInConfDialog();
				// String concatenation stores "null" if msg.obj is null.
				SViewActivity.preferences.edit().putString("hss_meetingid", ""+msg.obj).commit();
				break;
			default:
				break;
			}
		};
	};
	
    /**
     * Receives only msg.what, because jioningHandler forwards with sendEmptyMessage, so obj and
     * the args are always empty here. Any code not listed is turned into text by ErrorMessage.
     */
    Handler jioningOriginHandler = new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		SViewActivity.hssLoading.hide();
    		switch(msg.what)
			{	
			case 100:
				SViewActivity.hssLoading.show();
				new Thread(){
					
					public void run() {
						login("join");
					};
				}.start();
				break;
			case 101:
				showShortToast(ctx.getResources().getString(R.string.connsuccess));
				
				break;
			case 0:
					showShortToast(ctx.getResources().getString(R.string.success));
					if(pwdDialog!=null)
					{
						pwdDialog.dismiss();
					}
					SViewActivity.preferences.edit().putBoolean("hss_login", true).commit();
					//进入会议室
					Hide();
					initCommunication(true);
					showInConfDialog();
					// meetingId is the field last set by confListener, the id picked from the
					// conference list.
					SViewActivity.preferences.edit().putString("hss_meetingid", meetingId).commit();
					break;
				case -50:
					showShortToast(" 加会失败,请检查会议号、会议密码!");
					break;
				case 3005:
					showShortToast("退会成功");
					break;
				case 40200:
					showShortToast("普通用户人数已经达到加密狗允许的点数");
					break;
				case 40400:
					showShortToast("达到会议最大人数限制");
					break;
					
				default:
					ErrorMessage errorMessage = new ErrorMessage(ctx);
					String message = errorMessage.getErrorMessageByCode(msg.what);
					showShortToast(message);	
					break;
				}
				
		};
		
    };
	
	/**
	 * The view's context must be an SViewActivity, or the cast throws. initialize() runs before
	 * conferenceCommon is assigned. This works because its listeners read shared state only when
	 * clicked. userBean gets the stored userid (0 if absent) and login name, and is later passed
	 * to the conference list request.
	 */
	public JointviewDialog(View anchor, SView sview, ConferenceCommonImpl conferenceCommon) {
		super(anchor, R.layout.sview_dialog_jointview);
		
		parent = anchor;
		this.sview = sview;
		ctx = (SViewActivity) this.sview.getContext();
		pre = ctx.getSharedPreferences("Conference", Context.MODE_PRIVATE);
		initialize();
		this.conferenceCommon = conferenceCommon;
		joinConferenceEntity = new JoinConferenceEntity(ctx, this.conferenceCommon, SViewActivity.preferences);
		joinConferenceEntity.setHandler(jioningHandler);
		
		int uid = SViewActivity.preferences.getInt("userid", 0);
		String username = FileUtil.readSharedPreferences(ctx, "Conference", "loginName");
		userBean.setUid(uid);
		userBean.setUsername(username);
		
		createConferenceEntity = new CreateConferenceEntity(this.conferenceCommon, SViewActivity.preferences);
		createConferenceEntity.setHandler(createBeforeHandler);
		jointConfPwdBuilder = new AlertDialog.Builder(ctx);
		builder = new AlertDialog.Builder(ctx).setTitle(R.string.createconference);
	}

	/**
	 * Wires the settings, join and create buttons of the dialog layout. Join fetches the
	 * conference list off the UI thread, with the results delivered to handler.
	 */
	protected void initialize() {
		dialog.findViewById(R.id.id_setting_Conf).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ctx, SettingActivity.class);
					    ctx.startActivity(intent);
					}
				});
		dialog.findViewById(R.id.id_join_Conf).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SViewActivity.hssLoading.show();
						new Thread(){
							public void run() {
								Config.getConfsList(userBean,handler);
								};
							}.start();
					}
				});
		dialog.findViewById(R.id.id_create_Conf).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The create form is inflated anew on each tap. Its title defaults to the
						// device model followed by the localized "conference" string.
						createConfV = ctx.getLayoutInflater().inflate(R.layout.sview_jointview_createconf, null);
						meetingTitleV = (EditText) createConfV.findViewById(R.id.conf_title);
						meetingTitleV.setText(Build.MODEL+" "+sview.getContext().getResources().getString(R.string.conference));
						conf_pwdV = (EditText) createConfV.findViewById(R.id.conf_password);
						builderCreateConf = new AlertDialog.Builder(sview.getContext()).setTitle(R.string.createconference);
						builderCreateConf.setView(createConfV);
						builderCreateConf.setNegativeButton(ht.svbase.R.string.cancel, new CreateConfListener()).setPositiveButton(R.string.Sure, new CreateConfListener());
						createConfDialog = builderCreateConf.create();
						createConfDialog.show();
					}
				});
	}
	/**
	 * 创建会议
	 */
    private void cerateNewConf(){
		String conf_Theme = meetingTitleV.getText().toString().trim();
		String conf_Pass = conf_pwdV.getText().toString().trim();
		if(createConferenceEntity.checkingLoginRole()){
			createConferenceEntity.initConference(conf_Theme, SViewActivity.preferences.getString("loginNickname",
					SViewActivity.preferences.getString("loginName","guest")), conf_Pass);
		}
		createConfDialog.dismiss();
    }
	public class CreateConfListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			// -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
			if (which == -1) {
				SViewActivity.hssLoading.show();
				new Thread(){
					public void run() {
						cerateNewConf();
						super.run();
					};
				}.start();
			}else if(which == -2){
				createConfDialog.dismiss();
			}
		}
	}
	public void showInConfDialog()
	{
		SApplication.getCurrent().getSViewActivity().getQuickBar().getInConfDialog().Show();
	}
	/**
	 * Persists the SView configuration whenever the dialog is hidden.
	 */
	protected void onHide() {
		sview.getConfigure().save();
	}

	protected void setLayoutState() {
		sview.getConfigure().getParameters();
		isSetLayoutState = true;
	    isSetLayoutState = false;
	}
	/**
	 * Maps each checkbox id to one view setting and redraws the view. Nothing is applied while
	 * isSetLayoutState is true.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() 
	{

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SViewParameters parameters = sview.getConfigure().getParameters();

			if (! isSetLayoutState) {
				boolean value = buttonView.isChecked();

				switch (buttonView.getId()) {
				case R.id.showPreviewCheckBox:
					// The preview flag lives on the configuration object, not on SViewParameters.
					sview.getConfigure().IsShowPreview = value;
					break;
				case R.id.conRotateCheckBox:
					parameters.setConRotate(value);
					break;
				case R.id.cbUseCameraWhenPlayAnimate:
					parameters.setUseCameraWhenPlayAnimate(value);
					break;
				case R.id.mulSelectCheckBox:
					// Flips the stored multi-select value instead of using the checkbox state.
					parameters.setMulSelect(!parameters.isMulSelect());
					break;
				case R.id.useHighPerformanceCheckBox:
					parameters.setHighPerformanceView(value);
					break;
				case R.id.showAxisCheckBox:
					parameters.setShowAxis(value);
					break;
				case R.id.vboCheckBox:
					parameters.setUseVBO(value);
					break;
				case R.id.lodCheckBox:
					parameters.setUseLOD(value);
					break;
				case R.id.useMovingBoxCheckBox:
					parameters.setUseBoxMoving(value);
					break;
				case R.id.showPMICheckBox:
					parameters.setShowPMI(value);
					break;
				case R.id.fixTextSizeCheckBox:
					parameters.setPMIFixSize(value);
					break;
				case R.id.fixTextFrontCheckBox:
					parameters.setPMIFrontDisplay(value);
					break;
				case R.id.showFPSCheckBox:
					parameters.setShowFPS(value);
					break;
				default:
					break;
				}

				sview.refresh();
			}
		}
	};

	

	List<String> removeModeList = Arrays.asList(new String[] {"模型", "屏幕"});

	/**
	 * Spinner positions index this list directly. For example, position 11 gives a remove size of
	 * 30, and position 0 gives 0.
	 */
	List<Integer> removeSizeList = Arrays.asList(new Integer[] {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 30, 40, 50});

	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() 
	{

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			SViewParameters parameters = sview.getConfigure().getParameters();

			switch (parent.getId()) {
			case R.id.removeModeSpinner:
				// The remove mode is the raw spinner position, in the same order as
				// removeModeList.
				parameters.setRemoveMode(position);
				break;
			case R.id.removeSizeSpinner:
				parameters.setRemoveSize(removeSizeList.get(position));
				break;
			default:
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parentView) {}
	};
	public ConferenceCommonImpl conferenceCommon;
	private LoginBean loginBean;
	private Map<String, List<ConferenceBean>> MapConference;
	private UserBean userBean = new UserBean();
	//存放公共会议列表
	private List<ConferenceBean> conferences_Pub = new ArrayList<ConferenceBean>();
	
	/**
	 * Receives the conference list result. Only code 0 is forwarded, as a copy, because the
	 * original Message is recycled after this call.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0: 
				if(msg != null) {
					jointHandler.sendMessage(Message.obtain(msg));
				}
				break;
			}
	   }
	};
	
	/**
	 * msg.obj holds conferences grouped by key, and only the "pub" group is used. msg.arg1 gives
	 * the array sizes, and fewer than 1 means nothing to show. Only conferences with status "1"
	 * are copied in, in list order. As a result, dialog item index which lines up with
	 * confsId[which] and confsPwd[which].
	 */
	Handler jointHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SViewActivity.hssLoading.hide();
				MapConference = (Map<String, List<ConferenceBean>>)msg.obj;
				conferences_Pub = MapConference.get("pub");
				if(msg.arg1 < 1) {
					Toast.makeText(ctx, R.string.noconference, Toast.LENGTH_SHORT).show();
					return;
				}
				//显示这些会议列表，让用户选择
				confsPwd = new String[msg.arg1];
				confsName = new String[msg.arg1];
				confsId = new String[msg.arg1];
				int i = 0;
				for(ConferenceBean confBean : conferences_Pub) {
					if("1".equals(confBean.getStatus()) ) {
						confsPwd[i] = confBean.getConfPassword();
						confsName[i] = confBean.getName();
						confsId[i] = confBean.getId();
						i++;
					}
				}
				// The shared builder is reused, so each call replaces the items shown last time.
				builder.setItems(confsName, confListener);
				jointDialog = builder.create();
				jointDialog.show();
				break;
			}
		}
	};
	
	String[] confsId;
	String[] confsName;
	String[] confsPwd;
	
	/**
	 * Records the chosen meeting and sends SDK callbacks to jioningHandler. If the listed password
	 * is non-empty, it asks for the password first. Otherwise it joins at once on a worker thread,
	 * with the stored nickname or "" as the display name.
	 */
	DialogInterface.OnClickListener confListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			SViewActivity.hssLoading.show();
			meetingId = confsId[which];
			meetingPwd = "";
			conferenceCommon.setHandler(jioningHandler);
			
			if(!"".equals(confsPwd[which]))
			{
				meetingPwd = confsPwd[which];
				pwdV  = ctx.getLayoutInflater().inflate(R.layout.sview_joint_pwd, null);
				jointConfPwdV = (EditText) pwdV.findViewById(R.id.id_hss_pwd);
				jointConfPwdBuilder.setMessage("请输入密码");
				jointConfPwdBuilder.setView(pwdV);
				jointConfPwdBuilder.setNegativeButton("取消",new JointConfPwdListener());
				jointConfPwdBuilder.setPositiveButton("确定", new JointConfPwdListener());
				pwdDialog = jointConfPwdBuilder.create();
				pwdDialog.show();
			}else
			{
				new Thread(){
					public void run() {
						initConference(meetingId,SViewActivity.preferences.getString(
								"loginNickname", ""),
								meetingPwd);
					};
				}.start();
			}
			
			
		}
	};
	/**
	 * Shared by the list, password prompt and login-retry paths, so a retry joins the last meeting
	 * the user picked.
	 */
	String meetingId = "" ;
	String meetingPwd = "";
	/**
	 * Passes on only the result code, and strips obj and the args.
	 */
	public Handler jioningHandler= new Handler(){
			public void handleMessage(android.os.Message msg) {
				jioningOriginHandler.sendEmptyMessage(msg.what);
			};
	};
	/**
	 * Code 1 means the account was accepted. The login is saved, then the action named by msg.obj
	 * ("join" or "create") runs again on a worker thread. Code 0 means the check returned no user.
	 */
	Handler loginHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				saveLogin();
				if(msg.obj.toString().equals("join"))
				{
					new Thread(){
						public void run() {
							initConference(meetingId,SViewActivity.preferences.getString(
									"loginNickname", ""),
									meetingPwd);
						};
					}.start();
				}else if(msg.obj.toString().equals("create"))
				{
					
					new Thread(){
						public void run() {
							cerateNewConf();
							super.run();
						};
					}.start();
				}
				break;
			case 0:
				SViewActivity.hssLoading.hide();
				Toast.makeText(ctx, "用户名密码错误", Toast.LENGTH_LONG).show();
				break;
			}
		
		};
	};
	/**
	 * Runs on a worker thread, so user feedback goes through toastOnUi. If startJoining is
	 * reached, its outcome arrives later through jioningHandler. A login-need code other than 0, 1
	 * or 2 does nothing, and the loading indicator stays visible.
	 */
	public void initConference(String conferenceNumber, String confShowName, String confPassword) {
		
		//初始化会议，并且做相应的判断
		if(joinConferenceEntity.initConference(conferenceNumber, confShowName, confPassword))
		{
			switch(joinConferenceEntity.isNeedLoginForConf())//是否需要登陆
			{
			case 0://直接进会议
				joinConferenceEntity.startJoining();
				break;
			case 2://初始化会议失败
				toastOnUi("初始化会议为空");
				break;
			case 1://还未登录
				toastOnUi("还未登录");
				break;
			}
			
		}else
		{
			toastOnUi("找不到会议");
		}
	}
	// initConference runs on a worker thread, so its toasts are shown on the UI thread
	private void toastOnUi(final String text) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				SViewActivity.hssLoading.hide();
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		});
	}
    /**
     * Context, view and macro manager are set and recording is configured before begin(isRecord)
     * is called.
     */
    private void initCommunication(boolean isRecord){
	   	   Communication communication = Communication.getInstance();
	   	   communication.setContext(getContext());
	   	   MacrosManager macrosManager = sview.getMacrosManager();
		   macrosManager.setRecord(isRecord);

		   communication.setSView(sview);
		   communication.setMacrosManager(sview.getMacrosManager());
		   communication.begin(isRecord);
    }
	/**
	 * Reads credentials from the "Conference" preferences, or built-in defaults if none are
	 * stored. The check runs on the calling thread, so callers run this off the UI thread. A null
	 * result from checkUser is reported as code 0, and success posts code 1 with the action tag.
	 */
	public void login(final String what)
	{
		
		loginBean = SApplication.confCommon.checkUser(new LoginBean(null, pre.getString("loginName", "demouser1"), pre.getString("loginPass", "YOUR_PASSWORD")));
		if(loginBean != null)
		{
			loginHandler.sendMessage(loginHandler.obtainMessage(1, what));
		}else
		{
			loginHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Must run only after a successful login(), since it reads loginBean. It writes to
	 * SViewActivity.preferences. The password is copied from that same store, not from the
	 * "Conference" store that login() read. The nickname is set to the device model, so that
	 * becomes the display name for later joins.
	 */
	private void saveLogin() {
		
		SharedPreferences.Editor editor = SViewActivity.preferences.edit();
		editor.putString("loginName", loginBean.getUsername());
		editor.putString("loginPass", SViewActivity.preferences.getString("loginPass", "YOUR_PASSWORD"));
		editor.putString("loginNickname", Build.MODEL);
		editor.putString("loginEXname", loginBean.getUsername());
		editor.putString("loginRole", loginBean.getCreateConfRole());
		editor.putInt("userid", loginBean.getUid());
		editor.putString("siteUrl", "http://ucpsdk.draritec.cn");
		editor.putBoolean("hss_login", true);
		editor.commit();
	}
	/**
	 * The typed text must equal the listed password exactly, with no trimming. On a match the join
	 * starts on a worker thread. Otherwise a toast is shown and the loading indicator is hidden.
	 * In both cases the standard AlertDialog button click closes the prompt.
	 */
	public class JointConfPwdListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			if (which == -1) {

				if(meetingPwd.equals(jointConfPwdV.getText().toString()))
				{
					new Thread(){
						public void run() {
							initConference(meetingId,SViewActivity.preferences.getString(
									"loginNickname", ""),
									meetingPwd);
						};
					}.start();
					
				}
				else
				{
					Toast.makeText(ctx,R.string.conferencepwdwrong, Toast.LENGTH_SHORT).show();
					SViewActivity.hssLoading.hide();
				}
			}else if(which == -2)
			{
				pwdDialog.dismiss();
				SViewActivity.hssLoading.hide();
			}
			
		}
	}
    public void showShortToast(String message){
    	Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }
}
