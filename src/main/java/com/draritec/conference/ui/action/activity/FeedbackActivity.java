/*
 * Collects feedback text and a contact, refuses to send while either is blank, and builds an HTML
 * body with the text, current time, device model and app version name. sendEmail mails it from a
 * background thread. Success shows a dialog whose OK button finishes the activity; failure shows a
 * toast.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.util.MailSender;
import ht.sview.util.MailSenderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackActivity extends Activity {

	EditText contentV, contactV;
	Button submitV;
	/**
	 * Filled in initialize; only versionName is read from it, when building the mail body.
	 */
	PackageInfo pi;
	AlertDialog dialog;
	
	/**
	 * Set true by sendEmail and back to false by the submit handler once sendEmail returns true.
	 */
	boolean sendMail = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_feedback);
		
		// Built once here and shown later from the send thread through runOnUiThread.
		dialog = new AlertDialog.Builder(this)
				.setTitle("用户反馈")
				.setMessage("您的反馈已发送给客服人员，需要时会与您联系。")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}}).create();
		
		initialize();
	}

	protected void initialize() {
		PackageManager pm = getPackageManager();  
		try {
			pi = pm.getPackageInfo(getPackageName(), 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.close_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		contentV = (EditText) findViewById(R.id.id_contents);
		contactV = (EditText) findViewById(R.id.id_contact);
		submitV = (Button) findViewById(R.id.id_submit);
		
		submitV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed; if either is empty, nothing is sent.
				if(contentV.getText().toString().trim().length() == 0 || 
						contactV.getText().toString().trim().length() == 0) {
					Toast.makeText(FeedbackActivity.this, "请将信息填写完整", 1).show();
					return;
				}
				
				// Lines are joined with <br/> because the body is sent as HTML; the time uses the
				// yyyy-MM-dd HH:mm:ss pattern.
				String mailContent = "正文：<br/>"
						+ contentV.getText().toString().trim()
						+ "<br/><br/>"
						+ "时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
						+ "<br/>"
						+ "设备号：" + Build.MODEL
						+ "<br/>"
						+ "SView版本号：" + pi.versionName;
				
				boolean sendRes = sendEmail(mailContent, contactV.getText().toString().trim());
				if(sendRes) {
					sendMail = false;
				}
					
			}
		});
	}

	/**
	 * Returns true as soon as the send thread starts. The sent dialog shows once delivery
	 * succeeds; a failure is told by a toast.
	 */
	public boolean sendEmail(String content, String contact) {
		// Final so the anonymous thread can read it; the subject is the contact followed by a
		// fixed suffix.
		final MailSenderInfo mailInfo = new MailSenderInfo();   
        mailInfo.setMailServerHost("smtp.163.com");   
        mailInfo.setMailServerPort("25");   
        mailInfo.setValidate(true);   
        mailInfo.setUserName("feedback@mail.example");   
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");//您的邮箱密码   
        mailInfo.setFromAddress("feedback@mail.example");   
        mailInfo.setToAddress("feedback@mail.example");   
        mailInfo.setSubject(contact + "的反馈"); 
        mailInfo.setContent(content);
        //这个类主要来发送邮件
        new MailSender();   
        // Sending runs off the main thread, where Android does not allow network access.
        new Thread(){
        	@Override
        	public void run() {
        		try {
        			MailSender.sendHtmlMail(mailInfo);
        			// The dialog and the toast touch views, so both are posted back to the UI
        			// thread.
        			runOnUiThread(new Runnable() {
        				public void run() {
        					dialog.show();
        				}
        			});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FeedbackActivity.this, "反馈发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
        	};
        }.start();
        
        sendMail = true;
        return sendMail;
	 }
	
	
}
