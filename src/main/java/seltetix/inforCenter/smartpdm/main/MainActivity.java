/*
 * MainActivity runs a WebView client for a configurable server and shows a splash screen while the
 * page loads. The splash plays a Shimmer title and a chain of fade-ins across twelve text views.
 * The WebView is revealed only when myHandler has seen both the page-finished message (100) and
 * the animation-done message (101). The server address comes from the app's shared preferences,
 * falls back to a default, and can be re-entered in a dialog after a load error. The page calls
 * back into Java through the "bridge", "scanner" and "quite" JavaScript interfaces. The back key,
 * QR results and download and share events all return to the page or to DownloadPageManager
 * through the same handler.
 */
package seltetix.inforcenter.smartpdm.main;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.base.CheckNewAppUpdate;
import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforcenter.mobile.base.SharedPreferenceUtil;
import seltetix.inforcenter.mobile.download.ShareMessageBean;
import seltetix.inforcenter.mobile.entity.FileCacheEntity;
import seltetix.inforcenter.mobile.filemanager.FileCommon;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import seltetix.inforcenter.mobile.mutual.JsInterface;
import seltetix.inforcenter.mobile.sqlite.CacheManager;
import seltetix.inforcenter.mobile.sqlite.FileCacheDbManager;
import seltetix.inforcenter.smart.notification.NotificationService;
import seltetix.inforcenter.smart.notification.WebServiceInterface;
import seltetix.inforcenter.smartpdm.R;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends FragmentActivity {

	public static boolean			isShow				= false;

	private final String 			TAG 					= "MainActivity";


	/**
	 * Request code passed to startActivityForResult by the scanner bridge; onActivityResult only
	 * reacts to this value.
	 */
	public static final int 		REQUESTCODE 			= 100;
	// 服务器地址登录框
	private EditText 				sIp, sPort;
	private Button 					btn;
	/**
	 * Current server address: set by initLogin and the dialog button, and read by loadsInWebView
	 * to decide which links stay in the app.
	 */
	private String 					serverIp, serverPort;

	private WebSettings 			settings;

	public JsInterface 				jsContext;
	/**
	 * Name of the page's JavaScript function given to scannerQR; onActivityResult calls it with
	 * the scan text.
	 */
	private String 					callbackName;

	/**
	 * flugflag is set by message 100 (page finished) and animflag by 101 (splash chain done);
	 * message 102 swaps the splash for the WebView only when both are true, so whichever finishes
	 * last decides the reveal.
	 */
	private boolean 				flugflag 				= false, animflag = false;
    /**
     * Makes the update check in message 102 run only on the first reveal for this activity
     * instance.
     */
    private boolean                 isFirstLoadWebview      = true;
	// 判断重新刷新时间
	private boolean 				timeoutflag;
	/**
	 * Watchdog timer created on each page start and cancelled in onPageFinished.
	 */
	private Timer 					mTimer;
	/**
	 * True during the 2-second window after the first back request the page does not handle; a
	 * second request in that window exits the app.
	 */
	private boolean                  isQuit                 = false;
	/**
	 * Set when the scanner is launched so the onRestart that follows its return skips the server
	 * restart check; onRestart clears it again.
	 */
	private boolean                  scannerFlag            = false;

	/**
	 * Its shared and edit fields form the preference store for ServerIp, ServerPort, MessageType,
	 * IISStartTime and ExitCleanCache.
	 */
	public IMApplication 			app;

	// 首页动画
	private ShimmerTextView 		informobile;
	private Shimmer 				shimmer;
	private TextView 				version, company, yi, dong, wu, chu, bu, zai,
									xin, xi, chu2, shou, ke, ji;

	// webView/progress
	private WebView 				myWebView;
	private ProgressBar 			progress;
	/**
	 * Built once in initDialog and shown again by showDialog whenever a page load fails.
	 */
	private AlertDialog 			dialog;// 服务器地址对话框
	
	private LinearLayout 			rootLinearLayout,mylinearLayout;
	/** 下载界面的组装 */
	private DownloadPageManager 	downloadpageManager;
	
    @SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created first because initView sets up its buttons and page, and loadUrlValue hands its
		// two lists to JsInterface; it gets myHandler, whose cases 0, 2 and 3 call back into it.
		downloadpageManager = new DownloadPageManager(this,myHandler);
		// Android requires window features to be requested before setContentView, so both calls
		// come ahead of the layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		String flag =  BaseUtil.isPadOrPhone(this);
		LogTools.i("AppTrace", "是否为pad"+flag);
		// isPadOrPhone returns a string, and only an exact "true" picks the pad layout with
		// landscape lock; anything else, null included, gives the phone layout and portrait.
		if("true".equals(flag)){
			setContentView(R.layout.activity_main_pad);
			Constant.isPad=true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setContentView(R.layout.activity_main);
			Constant.isPad=false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must be set before initView, which writes MessageType through app.edit, and before
		// initLogin, which reads the saved address.
		app = (IMApplication) getApplication();
		initView();
		initDialog();
		initLogin();
		try {
			// Copies the bundled logo into the app's files directory; a failure is only logged and
			// startup goes on.
			FileUtils.copyAssetFileToFiles(this, "logo.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {
		rootLinearLayout= (LinearLayout) findViewById(R.id.rootLinearLayout);
		informobile = (ShimmerTextView) rootLinearLayout.findViewById(R.id.informobile);
		shimmer = new Shimmer();
		// The title starts shimmering at once; the listener set further down gives it a solid
		// colour when the shimmer ends.
		shimmer.start(informobile);

		// 在首次登陆时进行动画显示
		yi = (TextView) rootLinearLayout.findViewById(R.id.textview1);
		dong = (TextView) rootLinearLayout.findViewById(R.id.textview2);
		wu = (TextView) rootLinearLayout.findViewById(R.id.textview3);
		chu = (TextView) rootLinearLayout.findViewById(R.id.textview4);
		bu = (TextView) rootLinearLayout.findViewById(R.id.textview5);
		zai = (TextView) rootLinearLayout.findViewById(R.id.textview6);
		xin = (TextView) rootLinearLayout.findViewById(R.id.textview7);
		xi = (TextView) rootLinearLayout.findViewById(R.id.textview8);
		chu2 = (TextView) rootLinearLayout.findViewById(R.id.textview9);
		shou = (TextView) rootLinearLayout.findViewById(R.id.textview10);
		ke = (TextView) rootLinearLayout.findViewById(R.id.textview11);
		ji = (TextView) rootLinearLayout.findViewById(R.id.textview12);

		progress =  (ProgressBar) rootLinearLayout.findViewById(R.id.progress);

		// 获取本地推送消息类型
		String messageType = getIntent().getStringExtra("MessageType");
		// Stores the MessageType extra from the launching intent; when it is absent the extra is
		// null, and SharedPreferences treats putString with null as removing the key.
		app.edit.putString("MessageType", messageType);
		app.edit.commit();

		// 开始启动动画
        Animation a1 = AnimationUtils.loadAnimation(this, R.anim.alpha);
        // Starts the fade chain: AnimationImpl(2) waits for textview1's fade to end, then fades
        // textview2, and so on up to textview12.
        AnimationListener listener = new AnimationImpl(2);
        a1.setAnimationListener(listener);
        yi.setAnimation(a1);
        yi.setVisibility(View.VISIBLE);

		myWebView =  (WebView) rootLinearLayout.findViewById(R.id.myWebView);
		mylinearLayout=(LinearLayout)rootLinearLayout.findViewById(R.id.mylinearLayout);
		version =  (TextView) rootLinearLayout.findViewById(R.id.version);
		company = (TextView) rootLinearLayout.findViewById(R.id.company);

		settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置js可以启动
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSupportZoom(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		/***
		 * 在WEBVIEW中上传本地照片文件 需要 设置   
		 * WebView.getSettings().setAllowFileAccess(true);      
		 */
		settings.setAllowFileAccess(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when stale and goes to the network
		// only on a cache miss, so previously loaded pages can still open offline.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		SharedPreferenceUtil.initDefaultConfig(this);
		//离线弹出提示框
		boolean flag = BaseUtil.isNetworkAvailable(this);
		// Being offline only shows a toast; startup still loads the server page.
		if (!flag) {
			Toast.makeText(this, this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		}
		shimmer.setAnimatorListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				informobile.setTextColor(Color.parseColor("#4b89dc"));
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		// Sets up the download page controls before the first loadUrlValue attaches a JsInterface
		// to the manager.
		downloadpageManager.initButton();
		downloadpageManager.initDownloadPage();
	}
	
	/**
	 * 设置系统屏幕的显示
	 */
	@SuppressWarnings("unused")
	private void changenav(){
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
		    @Override
		    public void onSystemUiVisibilityChange(int visibility) {
		    }
		});
	}
	/**
	 * 初始化登录框
	 */
	@SuppressLint("InflateParams")
	private void initDialog() {
		// The view is inflated without a parent because the AlertDialog provides the container.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_login, null);
		// 自定义Alertdialog
		dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.serverAddress);
		dialog.setView(view);
		// The dialog can't be cancelled, so it closes only when the button accepts a valid
		// address.
		dialog.setCancelable(false);
		// 初始化View控件
		sIp = (EditText) view.findViewById(R.id.serverIp);
		sPort = (EditText) view.findViewById(R.id.serverPort);
		btn = (Button) view.findViewById(R.id.dialogBtn);

	}
    /**
     * 初始化登录信息并加载页面
     */
    @SuppressLint("NewApi")
	public void initLogin() {
		// Missing values read as empty strings, so a first run falls through to the default.
		serverIp = app.shared.getString("ServerIp", "");
		serverPort = app.shared.getString("ServerPort", "");
		// 如果登录信息为空，则使用默认服务器地址
		if ("".equals(serverIp) || "".equals(serverPort) || timeoutflag) {
			serverIp = "203.0.113.10";
			serverPort = "9901";
			app.edit.putString("ServerIp", serverIp);
			app.edit.putString("ServerPort", serverPort);
			app.edit.commit();
		} 
		// 加载服务器首页
		String serverAddress = "http://" + serverIp + ":"
				+ serverPort;
		loadUrlValue(serverAddress);

	}
	
	/**
	 * 显示登录框
	 */
	public void showDialog() {
		dialog.show();
		// 初始化编辑框
		String ipConfig = app.shared.getString("ServerIp", "");
		String portConfig =  app.shared.getString("ServerPort", "");
		sIp.setText(ipConfig);
		// An empty saved port shows 80 as a suggestion; nothing is saved until the button accepts
		// it.
		if ("".equals(portConfig)) {
			// 如果端口号为空，则显示默认值
			sPort.setText("80");
		} else {
			sPort.setText(portConfig);
		}
		// Setting the listener on every showDialog call replaces the previous one, so one click
		// handler is active at a time.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				serverIp = sIp.getText().toString();
				serverPort = sPort.getText().toString();

				boolean ipTrue = BaseUtil.checkServerIp(
						MainActivity.this, serverIp);// 判断ServerIP
				boolean portTrue = BaseUtil.checkServerPort(
						MainActivity.this, serverPort);
				// If either check fails, nothing is saved and the dialog stays open.
				if (ipTrue && portTrue) {
					app.edit.putString(
							"ServerIp", serverIp);
					app.edit.putString(
							"ServerPort", serverPort);
					app.edit.commit();
					// 正确加载的URL
					String serverAddress = "http://"
							+ serverIp + ":" + serverPort;
					// A later load error calls showDialog again, so a wrong address leads back
					// here.
					dialog.dismiss();
					loadUrlValue(serverAddress);
				}
			}
		});
	}
	/**
	 * WebView加载url地址，并注入js接口：
	 * scanner 供js层调用扫码；quite 供js层对接返回上一级
	 */
	 @SuppressLint({ "NewApi", "JavascriptInterface" })
	private void loadUrlValue(String serverAddress) {
		
		    // Remote debugging of WebView content exists only from API 19 on.
		    if (Build.VERSION.SDK_INT >= 19) {
		           WebView.setWebContentsDebuggingEnabled(true);
		    }
		
			// 添加 正在加载进度框
			myWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// WebView progress runs 0–100 while the window progress bar runs 0–10000,
					// hence the factor 100; for example 45 becomes 4500.
					MainActivity.this.setProgress(newProgress * 100);
				}
			});
			// 加载 地址
			myWebView.loadUrl(serverAddress + "/MobileDefault.aspx");
			LogTools.i("AppTrace", "serverAddress:"+serverAddress);
			// 注入js类
			jsContext = new JsInterface(this,myHandler,downloadpageManager.getDownloadList(),downloadpageManager.getDownloadFinishedList());
			
			downloadpageManager.setJsContext(jsContext);
			 
			// The second argument is the global name the page uses to reach each object; the page
			// sees only methods marked @JavascriptInterface.
			myWebView.addJavascriptInterface(jsContext, "bridge");
			myWebView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void scannerQR(String cbName) {
					callbackName = cbName;
					scannerFlag = true;
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, MipcaActivityCapture.class);
					startActivityForResult(intent, REQUESTCODE);
				}
			}, "scanner");
			myWebView.addJavascriptInterface(new Object(){
				@JavascriptInterface
				public void getReturnFlag(String returnflag){
					if(!"true".equals(returnflag)){
						final Timer timer = new Timer();
						if(!isQuit){
							isQuit =true;
							Toast.makeText(getBaseContext(), getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
						    TimerTask task = new TimerTask(){
								public void run(){
									isQuit = false;
									timer.cancel();
								}
							};
							timer.schedule(task,2000);
						}else{
					    // App cache is wiped only when online and ExitCleanCache is "true"; the
					    // two per-user temp folders are cleared either way.
					    boolean flag = BaseUtil.isNetworkAvailable(MainActivity.this);
					    if(flag){
			    		       String exitCleanCache =  app.shared.getString("ExitCleanCache", "false");
			    		       if("true".equals(exitCleanCache)){
			    		    	   FileCommon.cleanAppCache(getApplicationContext());
			    		       }
					    }
					    FileCommon.clearTemp(MainActivity.this,"/InforMobile/Temp/" + Constant.USRE_NAME);//清除temp文件夹里的文件
					    //清除PDF save缓存文件
					    FileCommon.clearTemp(MainActivity.this,"/InforMobilePdfSave/Temp/" + Constant.USRE_NAME);
						// Same cleanup as onDestroy, done first here because System.exit ends the
						// process right after finish is requested.
						MainActivity.this.finish();
						System.exit(0);
						}
					}
				}
			}, "quite");
			// 配置WebViewClient
			myWebView.setWebViewClient(new WebViewClient() {
	           
				// 加载失败
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a failed load the user is told and the address dialog opens so the server
					// can be corrected.
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				    Toast.makeText(MainActivity.this,MainActivity.this.getResources().getString(R.string.loadfails),Toast.LENGTH_SHORT ).show();
					showDialog();
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links to the configured server stay in the WebView; anything else is handed
					// to another app, and if no app can handle it the error is only logged.
					// Returning true means the WebView never navigates on its own.
					if (loadsInWebView(url)) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Each page start brings back the splash and hides the WebView; message 102
					// reverses this.
					mylinearLayout.setVisibility(View.VISIBLE);
					myWebView.setVisibility(View.GONE);
					try {
						PackageManager manager = getPackageManager();
						PackageInfo info = manager.getPackageInfo(
								getPackageName(), 0);
						// Fills the splash footer with the installed versionName and the company
						// text.
						version.setText(getResources().getString(
								R.string.versioninfo)
								+ info.versionName);
						company.setText(getResources().getString(
								R.string.companyinfo));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					//开始计时器，如果超过N秒未加载完毕，进度条停止
					mTimer = new Timer();
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							LogTools.i("TimerTrace", "------run------");
							if (progress.getProgress() == 0) {
								myHandler.sendEmptyMessage(110);
								mTimer.cancel();
								mTimer.purge();
							}
						}
					};
					mTimer.schedule(tt, 30 * 1000, 1);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Marks the page as loaded and cancels the watchdog from onPageStarted.
					myHandler.sendEmptyMessage(100);
					mTimer.cancel();
					mTimer.purge();
				}

			});
			// Starts NotificationService only when isServerRunning does not find it under its
			// class name, so repeated loads don't start it again.
			boolean flag = BaseUtil.isServerRunning(this, NotificationService.class.getName());
			if(!flag){
			  Intent intent = new Intent();
			  intent.setClass(this, NotificationService.class);
			  startService(intent);
			}
	
	}
	/**
	 * 判断地址是否在WebView中打开：仅限当前服务器的 http/https 地址，其他协议交给外部应用
	 */
	private boolean loadsInWebView(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Non-web schemes, such as mail or phone links, always go to an external app.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		// getPort gives -1 when the URL has no port, so the scheme default is used; with
		// ServerPort 9901, the server's http URL with port 9901 stays in the app, while the same
		// host without a port resolves to 80 and opens externally.
		int port = uri.getPort();
		if (port == -1) {
			port = "https".equalsIgnoreCase(scheme) ? 443 : 80;
		}
		// The host is compared case-insensitively against the trimmed ServerIp; a URL without a
		// host fails the comparison.
		return serverIp != null && serverPort != null
				&& serverIp.trim().equalsIgnoreCase(uri.getHost())
				&& String.valueOf(port).equals(serverPort.trim());
	}

	/**
	 * 二维码扫描返回参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			// Only a successful scan is handled; a cancelled scan leaves the page alone.
			if (resultCode == RESULT_OK) {
				String temResult = data.getStringExtra("result");
				// CRLF pairs become ";" so a multi-line code becomes one line, e.g.
				// "OBJECTTYPE:Part\r\nID:7" becomes "OBJECTTYPE:Part;ID:7".
				String result = temResult.replace("\r\n", ";");
				// Text lacking either substring is taken as a bare code, so "ABC123" becomes
				// "OBJECTCODE:ABC123"; the check is a plain substring test anywhere in the text.
				if (!result.contains("OBJECTTYPE") || !result.contains("ID"))
					result = "OBJECTCODE:" + result;
				LogTools.i(TAG, " onActivityResult---->:"+result);
				// 转义扫码内容，避免破坏js字符串
				String jsArg = result.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r");
				myWebView.loadUrl("javascript:" + callbackName + "(\"" + jsArg + "\")");
			}
			break;
		}
	}

	/**
	 * 返回键：关闭编辑框或下载页面，否则交由js层处理返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the innermost layer first: the edit window, then the download page, and
		// otherwise asks the page, which answers through quite.getReturnFlag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (DownloadPageManager.showWindow) {
				downloadpageManager.cancleEdite();
			} else if (DownloadPageManager.isShow) {
				downloadpageManager.closeDownloadPage();
			} else {
                myWebView.loadUrl("javascript:HMUI.MobileCommon.getReturnFlag()");
			}
		}
		return false;
	}

	// android动画实现类
	class AnimationImpl implements AnimationListener {
		private int count;

		public AnimationImpl(int i) {
			count = i;
		}
		@Override
		public void onAnimationEnd(Animation arg0) {
			Animation animation = AnimationUtils
					.loadAnimation(MainActivity.this, R.anim.alpha);
			try {
				switch (count) {
				case 2:
					dong.setAnimation(animation);
					dong.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(3));
					break;
				case 3:
					wu.setAnimation(animation);
					wu.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(4));
					break;
				case 4:
					chu.setAnimation(animation);
					chu.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(5));
					break;
				case 5:
					bu.setAnimation(animation);
					bu.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(6));
					break;
				case 6:
					zai.setAnimation(animation);
					zai.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(7));
					break;
				case 7:
					xin.setAnimation(animation);
					xin.setVisibility(View.VISIBLE);
					Thread.sleep(500);
					animation.setAnimationListener(new AnimationImpl(8));
					break;
				case 8:
					xi.setAnimation(animation);
					xi.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(9));
					break;
				case 9:
					chu2.setAnimation(animation);
					chu2.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(10));

					break;
				case 10:
					shou.setAnimation(animation);
					shou.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(11));
					break;
				case 11:
					ke.setAnimation(animation);
					ke.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationImpl(12));
					break;
				case 12:
					ji.setAnimation(animation);
					ji.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
					myHandler.sendEmptyMessageDelayed(101, 1000);
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

	}
	@Override
	@SuppressLint("SdCardPath")
   protected void onRestart(){
		// On returning to the app, unless coming back from the scanner, the server start time is
		// checked when SystemOffLine is exactly "false".
		super.onRestart();
		Log.i("AppTrace", "scannerFlag---"+scannerFlag);
		String sysOffLine = new JsInterface(this).getAppSetting("SystemOffLine");
		if(!scannerFlag&&"false".equals(sysOffLine)){
			 new IISStartTimeThread().start();
		 }
		 scannerFlag = false;
	}

    @Override
    protected void onResume(){
    	super.onResume();
		/**
		 * 删除文件后，要相应的删除数据库
		 */
    	File sdCard = Environment.getExternalStorageDirectory();
		File sdDir = sdCard.getAbsoluteFile();
		File fileCache = new File(sdDir + "/InforMobile/Cache/");
		// A missing or empty cache folder means the cached files are gone, so the file-cache table
		// is cleared to match the disk.
		if (!fileCache.exists()||(fileCache.exists()&&fileCache.listFiles().length==0)) {
			FileCacheDbManager db = new FileCacheDbManager (this);
			db.deleteAllDate();
		}
		FileCacheDbManager db = new FileCacheDbManager (this);
		List<FileCacheEntity> fileList = db.getAllFileInfo();
       // The remaining rows are only logged.
       if(fileList.size()!=0){
		for (int i = 0; i < fileList.size(); i++) {
			FileCacheEntity fileCacheEntity = fileList.get(i);
			LogTools.i("AppTrace", "文件个数：" + fileList.size() + "---文件名称："
					+ fileCacheEntity.getFileName() + "----修改时间："
					+ fileCacheEntity.getFileUptime() + "----文件大小："
					+ fileCacheEntity.getFileSize());
		}
       }
    	
    }
   @Override
   protected void onStop(){
	   super.onStop();
   }
@Override
protected void onDestroy(){
	   // Same exit cleanup as the quit path in getReturnFlag: a cache wipe only when online and
	   // enabled, and the per-user temp folders always.
	   boolean flag = BaseUtil.isNetworkAvailable(this);
	   if(flag){
			   String exitCleanCache =  app.shared.getString("ExitCleanCache", "false");
			   if("true".equals(exitCleanCache)){
			      FileCommon.cleanAppCache(getApplicationContext());
			   }
	   }
	   
	   FileCommon.clearTemp(MainActivity.this,"/InforMobile/Temp/" + Constant.USRE_NAME);//清除temp文件夹里的文件
	   //清除PDF save文件
	   FileCommon.clearTemp(MainActivity.this,"/InforMobilePdfSave/Temp/" + Constant.USRE_NAME);//清除temp文件夹里的文件
	   super.onDestroy();
   } 
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 下载进度刷新
				if (111 == msg.arg2) {
					downloadpageManager.updatefinish();
					downloadpageManager.setDownLoadFiniSum();
					downloadpageManager.updateDeleteCount(0);
				}
				downloadpageManager.updateUI();
				downloadpageManager.setDownLoadSum();
				break;
			case 2:
				downloadpageManager.showEditeWindow();
				break;
			case 3:
				downloadpageManager.updatefinishedlist();
				downloadpageManager.showUi();
				break;
			case 4:
				Toast.makeText(MainActivity.this,
						getResources().getString(R.string.shareSuccess), Toast.LENGTH_LONG).show();
				break;
			case 5: {
				// 分享失败
				myWebView.loadUrl("javascript:HMUI_PLMMobile_Document_CancelShareURL(\""
						+ downloadpageManager.getShareMessage().getUrl() + "\")");
				// msg.obj must hold the Platform that failed; its name is put in front of the
				// error text.
				Platform plat = (Platform) msg.obj;
				Toast.makeText(MainActivity.this,
						plat.getName() + getResources().getString(R.string.shareErro), Toast.LENGTH_LONG).show();
				break;
			}
			case 6:
				// 分享取消
				myWebView.loadUrl("javascript:HMUI_PLMMobile_Document_CancelShareURL(\""
						+ downloadpageManager.getShareMessage().getUrl() + "\")");
				Toast.makeText(MainActivity.this,
						getResources().getString(R.string.shareCancel), Toast.LENGTH_LONG).show();
				break;
			case 7:
				myWebView.loadUrl("javascript:HMUI_PLMMobile_Document_ShareURL(\""
						+ downloadpageManager.getShareMessage().getUrl() + "\")");
				break;
			case 100: {
				flugflag = true;
				// Both 100 and 101 request a 102 check, so the reveal happens on whichever check
				// finds both flags set.
				myHandler.sendEmptyMessageAtTime(102, 1000);
				break;
			}
			case 101: {
				animflag = true;
				myHandler.sendEmptyMessageAtTime(102, 1000);
				break;
			}
			case 102: {
				if (flugflag && animflag) {
					mylinearLayout.setVisibility(View.GONE);
					myWebView.setVisibility(View.VISIBLE);
					
					// 在线模式下首次加载完成时检查更新
					String sysOffLine = new JsInterface(MainActivity.this).getAppSetting("SystemOffLine");
					// The update and old-data checks run only in online mode and only on the first
					// reveal.
					if("false".equals(sysOffLine)&&isFirstLoadWebview){
					     isFirstLoadWebview = false;
						 //检查更新
						new CheckNewAppUpdate(MainActivity.this).start();
						//检查更新老数据
						 BaseUtil.getDataCount(MainActivity.this);
					}
				
				}
				break;
			}
			case 112: {
				// msg.obj must be a ShareMessageBean, which is passed to the download manager's
				// share.
				ShareMessageBean share = (ShareMessageBean) msg.obj;
				downloadpageManager.shareUri(share);
				break;
			}
			}

		}
	};
	/**
	 * 关闭下载界面
	 * 
	 * @param view
	 */

	public void exit(View view) {
		
		// Closes the download page, as the back key does when that page is showing.
		downloadpageManager.closeDownloadPage();
	
	}
	

	/** 获取服务器IIS开机启动时间 */
	public class IISStartTimeThread extends Thread {
		
		@Override
		public void run() {
			// This background thread needs its own Looper before building the dialog; Looper.loop
			// at the end then processes the thread's messages.
			Looper.prepare();
			try {
				String  serverUrl = BaseUtil.getWebServerUrl(MainActivity.this);
				if(null!=serverUrl&& serverUrl!= null){
					String resultInfo = WebServiceInterface.getWebServiceInterface("CheckSystemUpdate", serverUrl,(IMApplication)getApplicationContext());
					// A reply without IISStartTime throws JSONException, which is logged, and
					// nothing is saved.
					JSONObject msg = new JSONObject(resultInfo);
					final String  iisStartTime = msg.getString("IISStartTime");
					String iissStartTimeLocal =  app.shared.getString("IISStartTime", "");
					//服务器开启时间保存本地
					app.edit.putString("IISStartTime", iisStartTime);
					app.edit.commit();
					if(!"".equals(iissStartTimeLocal)&&!iisStartTime.equals(iissStartTimeLocal)){
						AlertDialog.Builder dialog =  new AlertDialog.Builder(MainActivity.this).setTitle(R.string.iisstartTimeInfo)
								.setMessage(R.string.refreshApp).setPositiveButton(R.string.iisstartTimeOK, new DialogInterface.OnClickListener() {
									@Override
									@SuppressLint("InlinedApi")
									public void onClick(DialogInterface arg0, int arg1) {
										//刷新APP-删除数据库缓存与webview缓存后重启
										CacheManager manager = new  CacheManager(MainActivity.this);
										manager.deleteAll();
										File file = new File("/data/data/" + getPackageName() + "/app_webview");
										if(file.exists()){
											FileCommon.clearFile(file);
										}
							    		    Intent intent = new Intent();
							    		    intent.setClass(MainActivity.this,MainActivity.class);
							    		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							    		    MainActivity.this.startActivity(intent);
							    		    System.exit(0);
									}
								});
								AlertDialog alertDialog = dialog.create();
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			Looper.loop();
		}
	
	}
    public  void  onclickthis(View view){
    	
    }
}
