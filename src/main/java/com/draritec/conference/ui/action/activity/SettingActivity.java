/*
 * Lets the user log in to or out of the conference service, keeping the login state in the
 * "Conference" shared preferences. onCreate fills the fields from saved values and labels the
 * button by the hss_login flag. Submit either checks the four fields and runs login() on a worker
 * thread, or clears the state and logs out. login passes code 1 or 0 to loginHandler, which runs
 * on the main thread and either saves the credentials and closes the screen, or shows an error
 * toast.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.infowarelabsdk.conference.domain.LoginBean;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.SApplication;

import java.util.Locale;

public class SettingActivity extends Activity implements View.OnClickListener{
    SharedPreferences pre;
    EditText userV,pwdV,nickV,siteV;
    View closeV;
    Button btn;
    /**
     * Captured from the fields on the click, before the worker thread starts, and read later by
     * login() and saveLogin().
     */
    String user,pwd,nick,site;
    LoginBean loginBean;
    public ProgressDialog hssLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sview_joint_setting);
        closeV=findViewById(R.id.id_close_button);
        closeV.setOnClickListener(this);
        btn=(Button)findViewById(R.id.id_submit);
        btn.setOnClickListener(this);
        pre=getSharedPreferences("Conference", 0);
        // A saved login switches the button to logout; the label is Chinese only when the device
        // country is CN.
        if(pre.getBoolean("hss_login", false)){
        	btn.setText(Locale.getDefault().getCountry().equals("CN")?"注销":"Logout");
            
		}
        userV=(EditText)findViewById(R.id.id_user);
        userV.setText(pre.getString("loginName", "demo_user"));
        pwdV=(EditText)findViewById(R.id.id_pwd);
        pwdV.setText(pre.getString("loginPass", "PASSWORD_PLACEHOLDER"));
        nickV=(EditText)findViewById(R.id.id_nick);
        // The nickname is always prefilled with the device model, not with a saved value.
        nickV.setText(Build.MODEL);
        siteV=(EditText)findViewById(R.id.id_siteurl);
        siteV.setText(pre.getString("siteUrl", "http://conference.example"));
        hssLoading = new ProgressDialog(this);
        hssLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        hssLoading.setMessage(getResources().getString(R.string.wait));
        hssLoading.setCancelable(true);
    }
    /**
     * Runs on a worker thread. A null result from checkUser counts as failure, and the outcome
     * goes to the main thread as message code 1 or 0.
     */
    public void login(){
    	LoginBean adminLoginUser= new LoginBean(null, user, pwd);
		loginBean = SApplication.confCommon.checkUser(adminLoginUser);
        if(loginBean!=null){
			loginHandler.sendEmptyMessage(1);
		}else{
			loginHandler.sendEmptyMessage(0);
		}
    }
    
    /**
     * Clears only role, id and flag, so the name, password and site stay prefilled the next time.
     */
    public void editLogoutShared(){
    	SharedPreferences.Editor editor=pre.edit();
		editor.putString("loginRole", "");
		editor.putInt("userid", 0);
		editor.putBoolean("hss_login",false);
		editor.commit();
    }
    
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * messages are handled there and may touch views.
     */
    Handler loginHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				// Must run before finish; saveLogin reads loginBean and the pwd, nick and site
				// values captured on click.
				saveLogin();
				hssLoading.dismiss();
				btn.setText(Locale.getDefault().getCountry().equals("CN")?"注销":"Logout");
				Toast.makeText(SettingActivity.this,"登录成功",Toast.LENGTH_LONG).show();
				SettingActivity.this.finish();
				break;
			case 0:
				hssLoading.hide();
				Toast.makeText(SettingActivity.this,"用户名密码错误",Toast.LENGTH_LONG).show();
				break;
			}
    		
    	}
    };

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_submit){
			hssLoading.show();
			// The branch follows the stored flag, not the button text.
			if(!pre.getBoolean("hss_login", false)){
				user=(userV.getText()+"").trim();
				pwd=(pwdV.getText()+"").trim();
				nick=(nickV.getText()+"").trim();
				site=(siteV.getText()+"").trim();
				// Any field that is empty after trimming stops the login, nickname included.
				if("".equals(user)||"".equals(pwd)||"".equals(nick)||"".equals(site))
				{
					hssLoading.hide();
					Toast.makeText(this, "请将信息填写完整",Toast.LENGTH_LONG).show();
				}else{
					new Thread(){
						@Override
						public void run() {
							login();
						}
					}.start();
				}
			}else{
				// The preference reset runs on its own thread while logout and the label change
				// happen at once on the main thread.
				new Thread(){
					@Override
					public void run() {
						editLogoutShared();
					}
				}.start();
				SApplication.confCommon.logout();
				if(SApplication.inConfDiaglog != null)
				   SApplication.inConfDiaglog.Hide();
				hssLoading.hide();
				Toast.makeText(this,"注销成功",Toast.LENGTH_LONG).show();
				btn.setText(Locale.getDefault().getCountry().equals("CN")?"登录":"Login");
			}
		}else if(v.getId()==R.id.id_close_button){
			this.finish();
		}
	}
	
	/**
	 * Writes the server-returned username to both loginName and loginEXname; password, nickname
	 * and site are stored as typed.
	 */
	private void saveLogin(){
    	SharedPreferences.Editor editor=pre.edit();
		editor.putString("loginName", loginBean.getUsername());
		editor.putString("loginPass", pwd);
		editor.putString("loginNickname", nick);
		editor.putString("loginEXname", loginBean.getUsername());
		editor.putString("loginRole", loginBean.getCreateConfRole());
		editor.putInt("userid",loginBean.getUid());
		editor.putString("siteUrl", site);
		editor.putBoolean("hss_login",true);
		editor.commit();
    }
	
}
