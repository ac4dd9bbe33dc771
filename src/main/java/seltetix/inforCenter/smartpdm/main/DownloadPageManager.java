/*
 * Runs a two-page download screen: a ViewPager with an in-progress list and a finished list, a
 * panel that slides in and out, and an edit mode with select-all, open and delete buttons for
 * finished items. The finished list is read from a per-user serialized file when the object is
 * built, and written back through serialDownloadFinishedList after removals. initDownloadPage must
 * run before the count, fragment and panel methods, and initButton must run before the edit-mode
 * and count methods, because those methods use the views these two look up. Selection lives in
 * each DownLoadBean's select flag, and the finished fragment's select count and the bottom
 * buttons' enabled state mirror it. Share outcomes are passed to the supplied Handler as message
 * codes.
 */
package seltetix.inforcenter.smartpdm.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import seltetix.inforCenter.mobile.utils.ScreenUtils;
import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.download.DonwLoadFinishFragment;
import seltetix.inforcenter.mobile.download.DownLoadBean;
import seltetix.inforcenter.mobile.download.DownLoadFragment;
import seltetix.inforcenter.mobile.download.FragmentAdapter;
import seltetix.inforcenter.mobile.download.ShareMessageBean;
import seltetix.inforcenter.mobile.filemanager.FileCommon;
import seltetix.inforcenter.mobile.filemanager.FileManager;
import seltetix.inforcenter.mobile.mutual.JsInterface;
import seltetix.inforcenter.smartpdm.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick handles the tab headers and the edit-mode buttons, and it tells them apart by view
 * id.
 */
public class DownloadPageManager implements View.OnClickListener {
	/**
	 * Starts empty. getDownloadList hands out this same list so other code can fill it, and
	 * updateUI or setDownLoadSum then show the new contents.
	 */
	private List<DownLoadBean> mlist;// 下载中列表
	private Context context;
	private Handler myHandler; // 处理函数
	private DownLoadFragment downloadingFragment;
	private DonwLoadFinishFragment downloadfinishedFragment;
	private ViewPager viewPager;
	private LinearLayout downLoadListLinearLayout, downloadingLinearLayout,
			downloadfinishedLinearLayout;
	private ImageView deleteImage, openFileImage;
	private LinearLayout.LayoutParams layoutParams;
	private ArrayList<Fragment> fragmentsList; // 下载
	private ImageView downloadingLogoImageView, downloadfinishedLogoImageView; // 图片
	private TextView cursorImg, downloadingsumButton, downloadFinishesumButton,download_barTextView;
	private TextView select_all_list, cancle_show_window; // 下载管理窗口
	/**
	 * linear1_2 is half the screen width, set in initDownloadPage. offset centres the cursor
	 * inside one half. currentIndex holds the last scrolled position.
	 */
	private int currentIndex = 0, offset = 0, leftMargin = 0, linear1_2;//距离
	private int screenWidth = 0; // 屏幕宽度
	/**
	 * Static, so it is shared by every instance. It stops showUi from restarting the slide-in
	 * while the panel is already shown, and closeDownloadPage clears it.
	 */
	public static boolean isShow = false;// 是否弹出下载管理窗口
	private List<DownLoadBean> downLoadFinishedList;// 已下载完成列表
	public boolean shareFlag = false; // 分享是否成功
	private JsInterface jsContext;
	/**
	 * Static edit-mode flag read by getShowWindowStatus. showEditeWindow sets it at its start and
	 * closeEditeWindow clears it at its end.
	 */
	protected static boolean showWindow = false; // 下载编辑框的状态
	private ShareMessageBean shareBean; // 分享对象
	// 下方按钮
	private TextView selectCountView;// 已选择个数
	private LinearLayout lowerButton;// 下方按钮
	private RelativeLayout topButton; // 顶部View

	/**
	 * Loads the finished list at once, which also sets Constant.USRE_NAME. If the file is missing
	 * or unreadable it falls back to an empty list, so downLoadFinishedList is never null after
	 * construction. No views are looked up here.
	 */
	public DownloadPageManager(Context context,
			Handler handlers) {
		this.context = context;
		myHandler = handlers;
		this.downLoadFinishedList = deserialDownloadFileInfo(); // 反序列化已经下载完成的文件信息
		if (this.downLoadFinishedList == null) {
			this.downLoadFinishedList = new ArrayList<DownLoadBean>();
		}
		this.mlist = new ArrayList<DownLoadBean>();
	}

	/**
	 * 设置js上下文
	 */
	public void setJsContext(JsInterface js) {
		this.jsContext = js;
	}

	/**
	 * 从本地更新列表
	 */
	protected void updatefinishedlist() {
		// Replaces the in-memory list with what is on disk, so call it only after
		// serialDownloadFinishedList has saved any edits. It uses the finished fragment, so
		// initViewPager must have run.
		this.downLoadFinishedList = deserialDownloadFileInfo(); // 反序列化得到新的对象
		if (this.downLoadFinishedList == null) {
			this.downLoadFinishedList = new ArrayList<DownLoadBean>();
		}
		this.downloadfinishedFragment.update(downLoadFinishedList);
		setDownLoadFiniSum(); // 更新个数

	}

	/**
	 * 开始分享
	 * 
	 * @param share
	 */
	protected void shareUri(final ShareMessageBean share) {
		// Kept so that getShareMessage can return it later.
		this.shareBean = share;
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// Runs when the user picks a platform, and only the first checked platform is looked at.
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			@Override
			public void onClick(View v, List<Object> checkPlatforms) {
				String item = ((Platform) checkPlatforms.get(0)).getName();
				// 如果是Qzone，则不显示图片。其他则显示
				if (!"QZone".equals(item)) {
					oks.setImagePath(context.getFilesDir().getAbsolutePath()
							+ "/logo.png"); // 设置本地图片
				}
				if ("ShortMessage".equals(item) || "Email".equals(item)) {
					oks.setText(share.getMessage() + " http://"
							+ share.getUrl());
				}
				// Code 7 is posted after the image and text are set for the chosen platform.
				myHandler.sendEmptyMessage(7);
			}
		});
		// 设置分享事件回调
		oks.setCallback(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = platform; 
				myHandler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				myHandler.sendEmptyMessage(4);
			}

			public void onCancel(Platform platform, int action) {
				myHandler.sendEmptyMessage(6);
			}
		});
		oks.setTitle(share.getTitle()); // 设置资源标题
		oks.setTitleUrl("http://baidu.coom"); // 设置链接
		// This is the default text. The button callback above replaces it for SMS and Email,
		// because that callback runs later, when a platform is picked.
		oks.setText(share.getMessage()); // 设置文本
		oks.setUrl("http://" + share.getUrl()); // 设置链接
		oks.setSite(context.getString(R.string.app_name)); // 此参数默认名字
		String siteUrl = "http://203.0.113.11:9901";
		oks.setSiteUrl(siteUrl); // 此参数默认链接
		oks.show(context); // 开始分享
	}

	
	/**
	 * 序列化已经下载完成的文件列表
	 */
	public void serialDownloadFinishedList() {
		// The path depends on Constant.USRE_NAME, which deserialDownloadFileInfo sets with a
		// trailing slash. For user "bob" the file is .../InforMobile/bob/finished.txt.
		File fileInfo = new File(Environment.getExternalStorageDirectory()
				+ "/InforMobile/" + Constant.USRE_NAME + "finished.txt");
		// The old file is deleted and recreated so that writing starts from an empty file. If
		// createNewFile fails, for example when the parent folder is missing, opening the stream
		// below throws, the error is logged and nothing is saved.
		if (fileInfo.exists()) {
			fileInfo.delete();
		}
		try {
			fileInfo.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(fileInfo);
			oos = new ObjectOutputStream(fos); // 建立序列化对象流
			System.out.println("====>size:" + downLoadFinishedList.size());
			// The whole list is written as one object, so loading needs a single readObject. A
			// bean that cannot be serialized raises an IOException, which is caught below.
			oos.writeObject(downLoadFinishedList); // 将对象序列化，储存到文件中
			oos.flush();
		} catch (FileNotFoundException e1) {
			System.out.println("===="+e1.toString());
			e1.printStackTrace();
		} catch (IOException e) {
			System.out.println("===="+e.toString());
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 反序列化已经下载完成的文件信息
	 * 
	 * @return
	 */
	private List<DownLoadBean> deserialDownloadFileInfo() {
		// Reads the login name from the "config" preferences, with "default" as the fallback, adds
		// "/" and stores it in the static Constant.USRE_NAME. The save and delete paths use that
		// value, so every load resets the shared user name.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"config", Context.MODE_APPEND);
		Constant.USRE_NAME = sharedPreferences.getString(
				"MobileLoginUserName", "default");
		Constant.USRE_NAME = Constant.USRE_NAME + "/"; // 用户名字
		File fileInfo = new File(Environment.getExternalStorageDirectory()
				+ "/InforMobile/" + Constant.USRE_NAME + "finished.txt");
		// null means there is no saved file, and callers replace it with an empty list.
		if (!fileInfo.exists()) {
			return null;
		}
		FileInputStream in = null;
		ObjectInputStream oin = null;
		List<DownLoadBean> list = null;
		try {
			in = new FileInputStream(fileInfo);
			// Every class named in the stream is checked with isListClass before it is loaded. Any
			// other class aborts the read with InvalidClassException, which is caught as an
			// IOException below, and the method then returns null.
			oin = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isListClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in download list");
					}
					return super.resolveClass(desc);
				}
			};
			// This cast is unchecked, so the element types are not verified beyond the class-name
			// check.
			list = (List<DownLoadBean>) oin.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the object stream also closes the file stream under it. in is closed
				// directly only when the object stream was never built.
				if (oin != null) {
					oin.close();
				} else if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 判断类名是否属于下载列表可包含的类型
	 */
	private static boolean isListClass(String name) {
		// Accepts a class name, or an array's element type, whose package is exactly java.lang,
		// java.util or DownLoadBean's package. Names arrive in JVM form: arrays start with "[",
		// object elements look like "Lname;" and primitive elements are a single letter.
		boolean isArray = false;
		// Removes every array dimension, so "[[Ljava.lang.String;" becomes "Ljava.lang.String;".
		while (name.startsWith("[")) {
			isArray = true;
			name = name.substring(1);
		}
		if (isArray) {
			// A single letter left over, such as "I" from "[I", means an array of primitives.
			if (name.length() == 1) {
				return true; // 基本类型数组
			}
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			} else {
				return false;
			}
		}
		// The package is everything before the last dot, so "java.util.ArrayList" gives
		// "java.util". Subpackages such as java.util.concurrent do not match, because the
		// comparison is exact. A name with no dot gives "" and matches none of the three.
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		String beanName = DownLoadBean.class.getName();
		String beanPkg = beanName.substring(0, beanName.lastIndexOf('.'));
		return "java.lang".equals(pkg) || "java.util".equals(pkg)
				|| beanPkg.equals(pkg);
	}

	/**
	 * 关闭下载列表动画效果
	 */
	protected void closeDownloadPage() {
		// The flag is cleared at the start, so showUi can run again even while the slide-out is
		// still playing.
		isShow = false;
		// Slides the panel right by the full screen width. It is set to GONE only when the
		// animation ends, so it stays visible while it moves.
		Animation hiddenAction = new TranslateAnimation(0, ScreenUtils.getScreenWidth(context), 0, 0);
		hiddenAction.setDuration(200);
		hiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				downLoadListLinearLayout.setVisibility(View.GONE);
			}
		});
		downLoadListLinearLayout.startAnimation(hiddenAction);
	}

	public void showUi() {
		if (!isShow) {
			isShow = true;
			// Starts off screen on the right and slides to 0. The panel becomes visible when the
			// animation starts, and the in-progress list is refreshed when it ends.
			Animation showAction = new TranslateAnimation(ScreenUtils.getScreenWidth(context), 0, 0, 0);
			showAction.setDuration(200);
			showAction.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					downLoadListLinearLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					downloadingFragment.updateListViewData(mlist);
				}
			});
			downLoadListLinearLayout.startAnimation(showAction);
		}
	}

	/**
	 * 更新UI
	 */
	public void updateUI() {
		this.downloadingFragment.updateListViewData(mlist);
	}

	/**
	 * 更新已完成列表
	 */
	protected void updatefinish() {
		this.downLoadFinishedList = deserialDownloadFileInfo(); // 反序列化得到新的对象
		if (this.downLoadFinishedList == null) {
			this.downLoadFinishedList = new ArrayList<DownLoadBean>();
		}
		this.downloadfinishedFragment.update(downLoadFinishedList);
	}

	/**
	 * 初始化下载页面
	 */
	protected void initDownloadPage() {
		// Every lookup casts context to Activity, so the manager needs an Activity context whose
		// layout has these ids. initViewPager also needs it to be a FragmentActivity.
		downLoadListLinearLayout = (LinearLayout) ((Activity) context)
				.findViewById(R.id.downall);
		downloadingLinearLayout = (LinearLayout) downLoadListLinearLayout
				.findViewById(R.id.dowloadinglinearlayout);
		downloadfinishedLinearLayout = (LinearLayout) downLoadListLinearLayout
				.findViewById(R.id.dowloadfinishlinearlayout);
		downloadingLogoImageView = (ImageView) downloadingLinearLayout
				.findViewById(R.id.downloadpaelogo);
		downloadfinishedLogoImageView = (ImageView) downloadfinishedLinearLayout
				.findViewById(R.id.downloadfinishedpaelogo);
		// For example, a screen 1080 px wide gives 540, the width of each tab half, which is used
		// to place the cursor.
		linear1_2 = (ScreenUtils.getScreenWidth(context)) / 2; // 半个屏幕宽度
		cursorImg = (TextView) ((Activity) context).findViewById(R.id.cursor);
		layoutParams = (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
		// The same layoutParams object is reused and changed on every scroll.
		leftMargin = layoutParams.leftMargin;
		downloadingsumButton = (TextView) downloadingLinearLayout
				.findViewById(R.id.downloadingsum);
		downloadFinishesumButton = (TextView) downloadfinishedLinearLayout
				.findViewById(R.id.downloadfinishsum);
		// Needs the badge view found just above and the list loaded by the constructor.
		setDownLoadFiniSum();
		downloadingLinearLayout.setOnClickListener(this);
		downloadfinishedLinearLayout.setOnClickListener(this);
		initViewPager();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) ((Activity) context).findViewById(R.id.third_vp);
		fragmentsList = new ArrayList<Fragment>();
		// Page 0 is downloading and page 1 is finished. onClick and onPageSelected depend on these
		// indexes.
		downloadingFragment = new DownLoadFragment(context);
		fragmentsList.add(downloadingFragment);
		downloadfinishedFragment = new DonwLoadFinishFragment(context, myHandler, this);
		// The fragment gets the current list before the adapter is attached.
		downloadfinishedFragment.update(downLoadFinishedList);
		fragmentsList.add(downloadfinishedFragment);
		FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		viewPager.setAdapter(new FragmentAdapter(fm, fragmentsList));
		viewPager.setCurrentItem(0);
		downloadingLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		downloadfinishedLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.gainsboro));
		viewPager.setOnPageChangeListener(new PageChangeListner());
		download_barTextView = (TextView) ((Activity) context).findViewById(R.id.select_down_bar);
	}

	/**
	 * 初始化顶部和下方按钮
	 */
	@SuppressLint("InflateParams")
	protected void initButton() {
		// 顶部按钮
		topButton = (RelativeLayout) ((Activity) context).findViewById(R.id.topButton);
		// 下方按钮
		lowerButton = (LinearLayout) ((Activity) context).findViewById(R.id.lowerButtons);
		select_all_list = (TextView) ((Activity) context).findViewById(R.id.selectall); // 全选
		cancle_show_window = (TextView) ((Activity) context).findViewById(R.id.cancle_edite); // 取消
		deleteImage = (ImageView) lowerButton.findViewById(R.id.deletefile_button);
		openFileImage = (ImageView) lowerButton.findViewById(R.id.openfile_button);
		select_all_list.setOnClickListener(this);
		cancle_show_window.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		openFileImage.setOnClickListener(this);
		// Both buttons stay disabled until updateDeleteCount enables them for a selection count.
		deleteImage.setEnabled(false);
		openFileImage.setEnabled(false);
		// Any leftover animation is cleared before hiding, so it cannot keep drawing the bars.
		// INVISIBLE keeps their measured height, which the edit-mode animations use.
		topButton.clearAnimation();
		topButton.setVisibility(View.INVISIBLE);
		lowerButton.clearAnimation();
		lowerButton.setVisibility(View.INVISIBLE);
		selectCountView = (TextView) ((Activity) context).findViewById(R.id.selectsum);
	}

	class PageChangeListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Centres the cursor in its half. For example, a half of 540 and a cursor 200 wide
			// give an offset of 170. From page 0 the margin is pixels/2 + offset, so a full 1080
			// px swipe moves the cursor by 540, into the second half.
			offset = (linear1_2 - cursorImg.getLayoutParams().width) / 2;
			float scale = context.getResources().getDisplayMetrics().density;
			if (position == 0) {
				layoutParams.leftMargin = (int) positionOffsetPixels / 2
						+ offset;
			} else if (position == 1) {
				layoutParams.leftMargin = (int) positionOffsetPixels / 2 + linear1_2 + offset;
			}
			cursorImg.setLayoutParams(layoutParams);
			// Holds the page on the left side of the scroll.
			currentIndex = position;
		}

		@Override
		public void onPageSelected(int position) {
			// Going back to the downloading page leaves edit mode, which clears every selection in
			// the finished list.
			if (position == 0) {
				downloadingLinearLayout.setBackgroundColor(context
						.getResources().getColor(R.color.white));
				downloadfinishedLinearLayout.setBackgroundColor(context
						.getResources().getColor(R.color.gainsboro));
				downloadingLogoImageView
						.setImageResource(R.drawable.downloadingselectlogo);
				downloadfinishedLogoImageView
						.setImageResource(R.drawable.downloadfisished_show);
				if (getShowWindowStatus()) {
					closeEditeWindow();
				}
			} else {
				downloadingLinearLayout.setBackgroundColor(context
						.getResources().getColor(R.color.gainsboro));
				downloadfinishedLinearLayout.setBackgroundColor(context
						.getResources().getColor(R.color.white));
				downloadingLogoImageView
						.setImageResource(R.drawable.downloading_show);
				downloadfinishedLogoImageView
						.setImageResource(R.drawable.downloadfinishedselectlogo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tab headers switch pages. Cancel, select-all, open and delete act on the selection
		// in the finished list.
		switch (v.getId()) {
		case R.id.dowloadinglinearlayout:
			this.downloadPage();
			break;
		case R.id.dowloadfinishlinearlayout:
			this.downloadFinishedPage();
			break;
		case R.id.cancle_edite: // 取消编辑窗口
			this.cancleEdite();
			break;
		case R.id.selectall: // 全选
			this.selectAll();
			break;
		case R.id.openfile_button: // 打开文件按钮
			this.openSelectFile();
			break;
		case R.id.deletefile_button: // 按下删除按钮
			this.affirmRemoveFile();
			break;
		}

	}
	
	/**
	 * 确认删除文件
	 */
	private void affirmRemoveFile() {
		// The file removal runs only from the positive button.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
		final AlertDialog alertDialog = dialog.create();
		alertDialog.setTitle(R.string.configerdelete); 
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				removeSelectFile(); // 删除已下载的文件
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		alertDialog.show();
	}

	/**
	 * 打开选中的文件
	 */
	private void openSelectFile() {
		// Walks from the end and stops at the first selected item. The open button is enabled only
		// when exactly one item is selected, so that item is the one opened.
		for (int i = downLoadFinishedList.size() - 1; i >= 0; i--) {
			DownLoadBean downloadBean = downLoadFinishedList.get(i);
			if (!downloadBean.getIsSelect()) {
				continue;
			}
			String absolutionPath = downloadBean.getAbsolutionPath();
			// A .prt entry opens the decoded file, so "/x/a.prt" becomes "/x/a.prt.svl". Other
			// paths are used as they are.
			File file = new File(absolutionPath.endsWith(".prt") ? absolutionPath + ".svl" : absolutionPath); // 获取选中需要打开的文件(.prt解密后为.prt.svl)
			// Asks jsContext to decode the file by folder and name, then checks again.
			// setJsContext must have been called first, otherwise this dereferences null.
			if (!file.exists()) { // 如果不存在,则尝试解码文件
				String dirName = downloadBean.getDirName();
				this.jsContext.decodeFile(dirName, downloadBean.getName());
			}
			if (file.exists()) {
				FileCommon.openFile(this.context, file,
						FileManager.DownloadType.DOWNLOAD);
			} else {
				// If the file is still missing, the entry is removed, the list is saved and
				// reloaded from disk, and the selection count is reset to 0.
				Toast.makeText(this.context, "", Toast.LENGTH_SHORT).show();
				downLoadFinishedList.remove(i);
				serialDownloadFinishedList();
				this.updatefinishedlist();
				updateDeleteCount(0);
			}
			break;
		}
	}

	/**
	 * 取消编辑窗口 ，需要将已经选择变为未选择
	 */
	protected void cancleEdite() {
		// Clears every select flag, sets the counts to zero, refreshes the list and closes edit
		// mode.
		for (int i = 0; i < downLoadFinishedList.size(); i++) {
			downLoadFinishedList.get(i).setIsSelect(false);
		}
		downloadfinishedFragment.setSelectCount(0);
		updateDeleteCount(0);
		downloadfinishedFragment.update(downLoadFinishedList);
		closeEditeWindow();
	}

	/**
	 * 按下全选按钮，需要全选或者全不选
	 */
	private void selectAll() {
		int curCount = 0;
		// 如果是已经全选，则表示全不选
		boolean isAll = (downloadfinishedFragment.getSelectCount() == downLoadFinishedList
				.size()) ? true : false;
		if (!isAll) {
			for (int i = 0; i < downLoadFinishedList.size(); i++) {
				downLoadFinishedList.get(i).setIsSelect(true);
			}
			curCount = downLoadFinishedList.size();
		} else {
			for (int i = 0; i < downLoadFinishedList.size(); i++) {
				downLoadFinishedList.get(i).setIsSelect(false);
			}
			curCount = 0;
		}
		downloadfinishedFragment.setSelectCount(curCount);
		updateDeleteCount(curCount);
		downloadfinishedFragment.update(downLoadFinishedList);
	}

	/**
	 * 显示下载已完成页面
	 */
	private void downloadFinishedPage() {
		downloadingLinearLayout.setBackgroundColor(context.getResources()
				.getColor(R.color.gainsboro));
		downloadfinishedLinearLayout.setBackgroundColor(context.getResources()
				.getColor(R.color.white));
		// The header colours are also set again by onPageSelected once the page changes.
		viewPager.setCurrentItem(1);
	}

	/**
	 * 显示下载中页面
	 */
	private void downloadPage() {
		downloadingLinearLayout.setBackgroundColor(context.getResources()
				.getColor(R.color.white));
		downloadfinishedLinearLayout.setBackgroundColor(context.getResources()
				.getColor(R.color.gainsboro));
		viewPager.setCurrentItem(0);

	}

	/**
	 * 删除已下载的文件
	 */
	private void removeSelectFile() {
		// 逆序遍历，防止删除错乱
		for (int i = downLoadFinishedList.size() - 1; i >= 0; i--) {
			if (downLoadFinishedList.get(i).getIsSelect()) {
				DownLoadBean downloadBean = downLoadFinishedList.remove(i);
				if (downloadBean != null) {
					// Clears the removed item's folders, for example
					// .../InforMobile/DownloadCache/bob/<dirName> and the matching Temp folder.
					File cachePath = new File(
							Environment.getExternalStorageDirectory()
									+ "/InforMobile/" + "DownloadCache/" + Constant.USRE_NAME + 
									downloadBean.getDirName());
					File temPath = new File(
							Environment.getExternalStorageDirectory()
									+ "/InforMobile/" + "Temp/"+ Constant.USRE_NAME +
									downloadBean.getDirName());
					FileCommon.clearFile(cachePath);
					FileCommon.clearFile(temPath);
				}
			}
		}
		// Refreshes the view first and saves last, so the saved list no longer has the removed
		// items.
		downloadfinishedFragment.update(downLoadFinishedList);
		setDownLoadFiniSum();
		updateDeleteCount(0);
		serialDownloadFinishedList();
	}

	/**
	 * 设置下载中的个数
	 */
	public void setDownLoadSum() {
		// The badge is hidden at zero and otherwise shows the count.
		if (mlist.size() == 0) {
			this.downloadingsumButton.setVisibility(View.GONE);
		} else {
			this.downloadingsumButton.setVisibility(View.VISIBLE);
			this.downloadingsumButton.setText(String.valueOf(mlist.size()));
		}
	}

	/**
	 * 设置已经下载完成的个数
	 */
	public void setDownLoadFiniSum() {
		if (downLoadFinishedList == null || downLoadFinishedList.size() == 0) {
			this.downloadFinishesumButton.setVisibility(View.GONE);
		} else {
			this.downloadFinishesumButton.setVisibility(View.VISIBLE);
			this.downloadFinishesumButton.setText(String
					.valueOf(downLoadFinishedList.size()));
		}
	}

	/**
	 * 显示下载列表编辑按钮动画
	 */
	public void showEditeWindow() {
		showWindow = true;
		download_barTextView.setVisibility(View.VISIBLE); // 编辑标题栏
		// The top bar slides down from one bar height above, and the lower bar slides up from one
		// bar height below. Both bars become visible when their animation starts.
		Animation ani = new TranslateAnimation(0, 0, -topButton.getHeight(), 0);
		ani.setDuration(200);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				topButton.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		topButton.startAnimation(ani);
		// 显示
		Animation lowerAnimation = new TranslateAnimation(0, 0,
				lowerButton.getHeight(), 0);
		lowerAnimation.setDuration(200);
		lowerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				lowerButton.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		lowerButton.startAnimation(lowerAnimation);
	}

	/**
	 * 隐藏下载列表编辑按钮动画
	 */
	public void closeEditeWindow() {
		// Clears the select flag on every item, then resets the fragment count and refreshes the
		// list.
		if (downloadfinishedFragment.getSelectCount() >= 0) {
			for (int i = 0; i < downLoadFinishedList.size(); i++) {
				DownLoadBean db = downLoadFinishedList.get(i);
				if (db.getIsSelect()) { // 是选中的
					db.setIsSelect(false);
				}
			}
		}
		downloadfinishedFragment.setSelectCount(0);
		downloadfinishedFragment.update(downLoadFinishedList);
		download_barTextView.setVisibility(View.GONE); // 编辑标题栏

		// Slides the top bar up by its height and sets it to GONE at the end. The lower bar below
		// slides down the same way.
		Animation ani = new TranslateAnimation(0, 0, 0, -topButton.getHeight());
		ani.setDuration(200);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topButton.setVisibility(View.GONE);
			}
		});
		topButton.startAnimation(ani);

		// 隐藏
		Animation lowerAnimation = new TranslateAnimation(0, 0, 0, lowerButton.getHeight());
		lowerAnimation.setDuration(200);
		lowerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lowerButton.setVisibility(View.GONE);
			}
		});
		lowerButton.startAnimation(lowerAnimation);
		// The flag is cleared at once, before the animations finish.
		showWindow = false;
	}

	public boolean getShowWindowStatus() {
		return showWindow;
	}

	/**
	 * 更新删除的个数
	 * 
	 * @param count
	 */
	public void updateDeleteCount(int count) {
		// Builds the label as the selectCount string, then N, then the selectUnit string, and
		// syncs the fragment's count. Delete is enabled for N > 0 and open only for N == 1. The
		// select-all text changes to cancel-all when N equals the list size, which includes 0 for
		// an empty list.
		selectCountView.setText(context.getResources().getString(R.string.selectCount) + count
				+ context.getResources().getString(R.string.selectUnit));
		downloadfinishedFragment.setSelectCount(count);
		this.enableOrDisableDeleteButton(count);
		this.enableOrDisableopenFileButton(count);
		if (downLoadFinishedList.size() == count) {
			select_all_list.setText(context.getResources().getString(
					R.string.cancleAll));
		} else {
			select_all_list.setText(context.getResources().getString(
					R.string.selectAll));
		}
	}

	/**
	 * 启用或者不启用打开按键
	 * 
	 * @param count
	 */
	private void enableOrDisableopenFileButton(int count) {
		if (count == 1) {
			openFileImage.setEnabled(true);
		} else {
			openFileImage.setEnabled(false);
		}
	}

	/**
	 * 启用或者不启用删除按键
	 * 
	 * @param count
	 */
	private void enableOrDisableDeleteButton(int count) {
		if (count > 0) {
			deleteImage.setEnabled(true);
		} else {
			deleteImage.setEnabled(false);
		}
	}

	/**
	 * 获取下载列表
	 * 
	 * @return
	 */
	public List<DownLoadBean> getDownloadList() {
		// Returns the field itself, so a caller that adds to it changes what updateUI and
		// setDownLoadSum show.
		return mlist;
	}

	/**
	 * 获取已完成下载列表
	 * 
	 * @return
	 */
	public List<DownLoadBean> getDownloadFinishedList() {
		return downLoadFinishedList;
	}

	/**
	 * 获取分享Bean
	 * 
	 * @return
	 */
	public ShareMessageBean getShareMessage() {
		return this.shareBean;
	}
}
