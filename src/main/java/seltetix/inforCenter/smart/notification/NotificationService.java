/*
 * Polls a SOAP endpoint from a background Timer and turns the JSON it returns into status-bar
 * notifications that open MainActivity. onStartCommand reads the interval setting and schedules
 * the poll; each run reads server settings from app.shared, calls WebServiceInterface and posts a
 * single-message or a count notification per list entry. The poll also records in
 * JsInterface.onLine whether the server answered, and onDestroy stops the timer and removes the
 * notifications.
 */
package seltetix.inforcenter.smart.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.mutual.JsInterface;
import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.IMApplication;
import seltetix.inforcenter.smartpdm.main.MainActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationService extends Service {
	private NotificationManager myNotificationManager;// 通知管理类消息类基本类
	private Timer timer;// 时间定义
	public IMApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (IMApplication) getApplication();
		timer = new Timer();// 实例化计数器
		myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获得系统通知类对象
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// 目前的频率为定频设置：
		JsInterface jsInterface = new JsInterface(NotificationService.this);
		String messageCheckInterval = jsInterface.getAppSetting("MessageCheckInterval");
		// MessageCheckInterval is read as whole seconds; a non-numeric value throws
		// NumberFormatException here before anything is scheduled.
		int intervalTime = Integer.parseInt(messageCheckInterval);
		// Each start command adds another repeating task to the same timer: the first run comes 30
		// seconds later, then every intervalTime seconds, e.g. a setting of 60 polls at 30 s, 90
		// s, 150 s; a value of 0 or less makes Timer.schedule throw IllegalArgumentException.
		sendNotification(intervalTime);
		return super.onStartCommand(intent, flags, startId);

	}

	// 启动发送通知程序
	private void sendNotification(int intervalTime) {
		// 执行计时器定长循环，延迟30秒后开始，间隔为intervalTime秒

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				String resultInfo = null;
				try {
					
					// Nothing is polled while the network is down, and JsInterface.onLine keeps
					// its last value.
					boolean ifOnLine = BaseUtil.isNetworkAvailable(getApplicationContext());
					if (ifOnLine) {
						JsInterface jsInterface = new JsInterface(NotificationService.this);
						String messageCheckEnable = jsInterface.getAppSetting("MessageCheckEnable");
						String isSysOffLine = new JsInterface(NotificationService.this).getAppSetting("SystemOffLine");
						// 获得是否为注销要点
						String userExitVal = app.shared.getString("UserIsExit", "");
						// 得到访问程序信息
						String ml_config = app.shared.getString("MessageCheckMethod", "");
						String mu_config = app.shared.getString("MessageCheckUrl", "");
						String serverip = app.shared.getString("ServerIp", "");
						String serverport = app.shared.getString("ServerPort", "");
						// All four connection settings must be non-empty; if any is missing the
						// run ends without a request.
						if (!"".equals(ml_config) && !"".equals(mu_config)
								&& !"".equals(serverip)
								&& !"".equals(serverport)) {
							mu_config = mu_config.endsWith("/") ? mu_config.substring(0, mu_config.length() - 1) : mu_config;
							String config_mu_config="http://"+serverip+":"+serverport+mu_config;
							
							// 拿到是否有数据同步之后的通知信息
							resultInfo = WebServiceInterface.getWebServiceInterface(ml_config, config_mu_config, app);
							// Any non-empty answer counts as reachable, even when notifications
							// are then suppressed; an empty or null answer sets onLine to false.
							if (resultInfo != null && !"".equals(resultInfo)) {
								boolean onlineFalse = "true".equals(messageCheckEnable);
								boolean userExit = "true".equals(userExitVal);
								boolean sysoffLine = "false".equals(isSysOffLine);
								// Notifications are posted only when MessageCheckEnable is "true",
								// SystemOffLine is "false" and UserIsExit holds anything but
								// "true"; an unset UserIsExit also suppresses them.
								if (onlineFalse&& !userExit&& !"".equals(userExitVal)&& sysoffLine) {
									JSONObject fiminfo = new JSONObject(resultInfo);
									JSONArray jsonArray = fiminfo.getJSONArray("RetunMessageList");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json_info = jsonArray.getJSONObject(i);
										// Entries with Count 0 are skipped; exactly 1 shows that
										// message's Title and Content, larger counts show TypeText
										// as a summary.
										int mess_count = json_info.getInt("Count");
										if (mess_count != 0) { // 不为0的时候才取数据
											// 消息为1的时候直接判断是否有添加数据
											if (mess_count == 1) {
												String mess_title = json_info.getString("Title");
												String mess_content = json_info.getString("Content");
												String type = json_info.getString("Type");
												// The list index i serves as notification id and
												// request code, so on each poll the entry at the
												// same position replaces the earlier notification
												// instead of adding one.
												customNotificationSingle(mess_title,mess_content, type, i);
											} else {
												String type = json_info.getString("Type");
												String mess_typetext = json_info.getString("TypeText");
												customNotification(mess_typetext,mess_count, type, i);
											}
										}
									}
								}
								JsInterface.onLine = true;

							} else {
								JsInterface.onLine = false;
							}
						}
					}
				} catch (JSONException e) {
					// Toast needs a Looper, and a Timer thread has none, so it is shown on the main
					// thread and the timer goes on polling.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(NotificationService.this, "请求服务数据异常",Toast.LENGTH_SHORT).show();
						}
					});
					// An answer that is not the expected JSON is treated as the server being
					// offline.
					JsInterface.onLine = false;
					e.printStackTrace();
				} catch (ConnectException e) {
					// ConnectException is caught before IOException because it is a subclass;
					// network and SOAP errors are only logged and leave JsInterface.onLine
					// unchanged.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		}, 30 * 1000, intervalTime*1000);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every notification this service posted and stops all scheduled polls; the timer
		// cannot be reused afterwards.
		myNotificationManager.cancelAll();
		timer.cancel();
	}

	// 多个内容提示
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public void customNotification(String title, int msgcount, String type,
			int timeArray) {

		int icon = R.drawable.logo;// 通知图标
		CharSequence tickerText = getResources().getString(ht.svbase.R.string.app_name);// 显示一个通知的文字
		long when = System.currentTimeMillis();// 什么时候显示这个通知
		Notification myNotification = new Notification(icon, tickerText, when);
		myNotification.flags = Notification.FLAG_AUTO_CANCEL;// 点击通知后自动取消
		myNotification.defaults |= Notification.DEFAULT_LIGHTS;

		/* 第二步 用intent启动另外一个activity */
		Context context = NotificationService.this;
		CharSequence contentTitle = getResources().getString(ht.svbase.R.string.app_name);// 通知栏的标题
		CharSequence contentText = title; // 通知栏的内容
		Intent myIntent = new Intent(this, MainActivity.class);// 在NotificationService中启动Main这个activiy
		myIntent.setAction(Intent.ACTION_MAIN);
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		myIntent.putExtra(
				"MessageType",
				type);
		// MainActivity 为双击状态栏后意图需要启动的或者对应的activity
		PendingIntent contentItent = PendingIntent.getActivity(context,timeArray, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);// 定义一个PendingIntent,当用户点击通知时，系统会自动调用该对象的类
		myNotification.setLatestEventInfo(context, contentTitle,contentText, contentItent);

		// 第四步 将Notification提交给NotificationManager，开始显示通知。
		myNotificationManager.notify(timeArray, myNotification);// id是通知的唯一标志
	}

	// 不相同的通知提示
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public void customNotificationSingle(String title, String content,String type, int timeArray) {

		// 用RemoteViews来设计通知，
		// 其实就是一个封装了的view,可以在另一个应用中显示，而且可以响应用户的单击事件
		int icon = R.drawable.logo;// 通知图标
		CharSequence tickerText = getResources().getString(ht.svbase.R.string.app_name);// 显示一个通知的文字
		long when = System.currentTimeMillis();// 什么时候显示这个通知
		Notification myNotification = new Notification(icon, tickerText, when);
		myNotification.flags = Notification.FLAG_AUTO_CANCEL;
		myNotification.defaults |= Notification.DEFAULT_LIGHTS;

		// 配置PendingIntent,会在NotificationService中启动，用Main来显示
		int request = timeArray;
		// Unlike customNotification, this intent has no MAIN action or LAUNCHER category; only the
		// MessageType extra tells MainActivity what to show.
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		myIntent.putExtra(
				"MessageType",
				type);

		// MainActivity为当接收到了别的操作
		PendingIntent contentItent = PendingIntent.getActivity(this, request,myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		myNotification.contentIntent = contentItent;

		/* 第三步  设置通知栏显示内容 */
		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.notification_customer_single);
		// The custom layout shows the logo, the message title and its content in place of the
		// standard title and text.
		rv.setImageViewResource(R.id.customerImagerViewOne, R.drawable.logo);
		rv.setTextViewText(R.id.titleOne, title);
		rv.setTextViewText(R.id.contentOne, content);
		/* 第四步  给通知绑定视图 */
		myNotification.contentView = rv;
		/* 第五步  通过一个唯一的整型数值id参数来发送通知给通知管理者Notification Manager */
		myNotificationManager.notify(timeArray, myNotification);

	}
}
