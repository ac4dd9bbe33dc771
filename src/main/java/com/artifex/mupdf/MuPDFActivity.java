/*
 * Shows a PDF or XPS file page by page and lets the user draw, list, save and upload annotations
 * on it. onCreate does the setup in order: it reads the launch extras into this activity and into
 * static settings, opens the file with MuPDFCore, and builds or reuses an ImageViewWnd that holds
 * the annotations. It then loads cached annotation files and sets up a paging view whose adapter
 * asks MuPDFCore to draw each page. Every toolbar and side-menu click goes through onClick. Saving
 * writes the user's annotations, and a background thread encrypts and uploads them, reporting back
 * through mUploadhandler, which shows the result dialog and may then close the screen.
 */
package com.artifex.mupdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import seltetix.inforCenter.mobile.comment.CommentFragment;
import seltetix.inforCenter.mobile.endorseManager.CMDType;
import seltetix.inforCenter.mobile.endorseManager.CommentItem;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;
import seltetix.inforCenter.mobile.fileManager.FileDataEncrypt;
import seltetix.inforCenter.mobile.image.ImageBasePageView;
import seltetix.inforCenter.mobile.image.ImageReaderView;
import seltetix.inforCenter.mobile.index.IndexFragment;
import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforCenter.mobile.utils.CommentUtil;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforCenter.mobile.utils.MupdfUtil;
import seltetix.inforCenter.mobile.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PDF、XPS文档的阅读和批注，多页版本的ImageActivity：页面由MuPDFCore绘制，翻页、目录、
 * 批注树和批注的保存、上传、加载与ImageActivity相同
 */
public class MuPDFActivity extends Activity implements View.OnClickListener,CurrentIndexInterface{
	/**
	 * Holds the document's annotations and page count; onRetainNonConfigurationInstance hands it
	 * to the next instance after a configuration change.
	 */
	private ImageViewWnd ivw;
	private MuPDFCore core;
	/**
	 * Full path from the "filePath" extra. It also keys the saved page in preferences and is
	 * compared with ivw.fileName before a retained ivw is reused.
	 */
	private String fileAbsolutePath;
	private boolean mButtonVisible;
	/**
	 * True when ivw was carried over for this same file, which skips reloading the annotation
	 * files.
	 */
	private boolean change;
	private ImageReaderView mDocView;
	private String fileName;
	/**
	 * From the "fileParent" extra; it is passed through FileUtils.getFileName to build the
	 * annotation cache folder and the temp folder names.
	 */
	private String dirName;
	/**
	 * Remote folder; an upload goes to uploadPath + "/" + name + ".imgc".
	 */
	private String uploadPath;
	private TextView count_index;
	private SlidingMenu slidingMenu;
	private View viewMenu;
	private PopupWindow popupWindowMenu;
	private PopupWindow popupWindowComment;
	private PopupWindow popupWindowButtom;
	private IndexFragment indexFragment;
	private CommentFragment commentFragment;
	private FragmentManager fragmentManager;
	private TextView indexMenu;
	private TextView commentMenu;
	private LinearLayout slidingLinearLayout;
	/**
	 * True while the annotation toolbar is showing; showButton then refuses to bring up the top
	 * menu and page counter.
	 */
	private boolean isCommentMenu = false;
	private MyProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so the upload thread's message is handled on that
	 * thread, where dialogs can be shown.
	 */
	private Handler mUploadhandler;
	/**
	 * Set when the back-key dialog starts a save that is still running; the OK button of the
	 * result dialog then finishes the activity.
	 */
	private boolean finishAfterSave = false;

	/**
	 * 打不开的文件提示后返回null
	 */
	private MuPDFCore openFile(String path) {
		// On any exception core is reset to null, so the caller can treat null as "could not
		// open".
		try {
			core = new MuPDFCore(path);
			OutlineActivityData.set(null);
		} catch (Exception e) {
			core = null;
			Toast.makeText(this, "打开文件异常，请尝试重新下载打开!",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return core;
	}

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mupdf_main);
		// Must run first: fileAbsolutePath and the other fields used below come from the intent
		// extras.
		setConfig();
		change = false;
		MupdfUtil.fistIn = true;
		// 同一文件的ImageViewWnd在配置变化后沿用，批注已在内存中，不再重新加载
		if (ivw == null) ivw = (ImageViewWnd)getLastNonConfigurationInstance();
		if (ivw != null) {
			// A retained ivw is kept only when its fileName equals this path; otherwise it is
			// dropped and initCore builds a new one.
			if (ivw.fileName.equals(fileAbsolutePath)) {
				change = true;
			} else {
				ivw = null;
			}
		}
		LogTools.i("jdoe" , "文件路径为:"+fileAbsolutePath);
		// The Toast has already been shown by openFile, so a failed open just closes the screen.
		if (openFile(fileAbsolutePath) == null) {
			finish();
			return;
		}
		// The page count goes to MupdfUtil before initCore builds the view.
		MupdfUtil.countPage = core.countPages();
		initCore();
		// Annotation files are loaded only into a fresh ImageViewWnd; a carried-over one already
		// has them.
		if (!change) loadCommentFile();
		initView();
		mDocView.setAdapter(new MuPDFPageAdapter());
		SharedPreferences shared = getPreferences(Context.MODE_PRIVATE);
		// Restores the zero-based page that savePage stored for this exact path; a file never
		// opened before starts at page 0.
		mDocView.setDisplayedViewIndex(shared.getInt("page" + fileAbsolutePath, 0));
		changeIndex(mDocView.getDisplayedViewIndex());
		((LinearLayout)findViewById(R.id.mupdf)).addView(mDocView);
		// Message 1 carries the Boolean upload result from UploadCommentThread; other message
		// codes are ignored. The progress dialog is closed before the result dialog opens.
		mUploadhandler = new Handler(){
			public void handleMessage(Message msg){
				if (1 == msg.what){
					progressDialog.dismiss();
					saveMessage((Boolean)msg.obj);
				}
			}
		};
	}

	/**
	 * Server address, port, volume and user name are written to static Constant fields rather than
	 * to this instance.
	 */
	private void setConfig(){
		Bundle dataBundle = getIntent().getExtras();
		fileAbsolutePath = dataBundle.getString("filePath");
		uploadPath = dataBundle.getString("uploadPath");
		Constant.FILESERVERIP = dataBundle.getString("ServerIP");
		Constant.FILESERVERPORT = dataBundle.getInt("ServerPort");
		Constant.FILESERVERVOLUME = dataBundle.getString("ServerVolume");
		fileName = dataBundle.getString("FileName");
		dirName = dataBundle.getString("fileParent");
		Constant.CURRENTUSERNAME = dataBundle.getString("userName");
		// Annotation mode is on only for the exact string "true"; a missing extra turns it off.
		CommentUtil.commentMode = "true".equals(dataBundle.getString("commentMode"));
		// Without a network this only warns; saveComment refuses to save later.
		if (!BaseUtil.isNetworkAvailable(this))
		   ToastUtil.makeText(this, "当前没有可用网络，批注可能无法保存！");
	}

	@SuppressLint("NewApi")
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		viewMenu = inflater.inflate(R.layout.popupwindow_menu, null);
		popupWindowMenu = new PopupWindow(viewMenu, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View commentView = inflater.inflate(R.layout.popupwindow_comment, null, false);
		popupWindowComment = new PopupWindow(commentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View bottomView = inflater.inflate(R.layout.popupwindow_bottom, null);
		popupWindowButtom = new PopupWindow(bottomView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		count_index = (TextView) bottomView.findViewById(R.id.count_index);
		slidingMenu = (SlidingMenu)findViewById(R.id.silidingmenu);
		slidingLinearLayout = (LinearLayout)findViewById(R.id.slidinglinearlayout);
		((TextView)viewMenu.findViewById(R.id.textViewTitle_mu)).setText(fileName);
		viewMenu.findViewById(R.id.imageViewSlidingMenu).setOnClickListener(this);
		ImageView imageViewComment = (ImageView)viewMenu.findViewById(R.id.imageViewComment);
		imageViewComment.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space, so the rest of the title bar stays
		// where it is.
		if (!CommentUtil.commentMode){
			imageViewComment.setVisibility(View.INVISIBLE);
		}
		// These buttons share onClick, which tells them apart by view id.
		int[] commentButtons = {R.id.rectanglebutton, R.id.ellipsebutton, R.id.linecomment,
				R.id.arrowcomment, R.id.polylinecomment, R.id.textboxcomment, R.id.notecomment,
				R.id.savecomment, R.id.imageviewback, R.id.clearcomment};
		for (int id : commentButtons)
			commentView.findViewById(id).setOnClickListener(this);
		fragmentManager = getFragmentManager();
		indexMenu = (TextView)findViewById(R.id.indexmenu);
		indexMenu.setOnClickListener(this);
		commentMenu = (TextView)findViewById(R.id.commentmenu);
		commentMenu.setOnClickListener(this);
		// 两个页签各选一次，两个Fragment都建好，最后显示目录页签
		setTabSelection(2);
		setTabSelection(1);
	}

	/**
	 * A new ImageViewWnd loads the file with its lower-case extension as type; a carried-over one
	 * is kept as is.
	 */
	private void initCore() {
		if (ivw == null) {
			ivw = new ImageViewWnd(this, core);
			ivw.loadImage(fileAbsolutePath, getType(), null, false, 0, 0);
		}
		// The paging view is an anonymous subclass, so its callbacks can reach this activity's
		// popups, counter and core.
		mDocView = new ImageReaderView(this) {
			// Set by a pinch and cleared by the next finger down, so the tap that ends a zoom does
			// not toggle the menu.
			private boolean showButtonsDisabled;

			protected void onMoveToChild(int i) {
				if (core == null)  return;
				// MupdfUtil.currentPage is one-based, while i is the zero-based child index.
				MupdfUtil.currentPage = i+1;
				changeIndex(i);
			}

			// While a page is moving its high-quality layer is removed; onSettle adds it back once
			// the view comes to rest.
			protected void onUnsettle(View v) {
				((ImageBasePageView) v).removeHq();
			}

			protected void onSettle(View v) {
				((ImageBasePageView) v).addHighQualityPicture();
			}

			// 左侧五分之一向前翻页，右侧五分之一向后翻页，中间显示或隐藏菜单
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Example: in a 1000 px wide view, a tap left of x=200 goes back and one right of
				// x=800 goes forward.
				if (e.getX() < super.getWidth() / 5) {
					super.moveToPrevious();
				} else if (e.getX() > super.getWidth() * 4 / 5)
					super.moveToNext();
				else if (!showButtonsDisabled) {
					// mButtonVisible tracks the top menu and page counter shown together by
					// showButton.
					if (!mButtonVisible)
						showButton();
					else
						hideButton();
				}
				return super.onSingleTapUp(e);
			}

			private void showButton() {
				// Nothing is shown while the annotation toolbar is up.
				if (!mButtonVisible && !isCommentMenu) {
					mButtonVisible = true;
					popupWindowMenu.showAtLocation(this, Gravity.TOP, 0, 0);
					popupWindowButtom.showAtLocation(this, Gravity.BOTTOM, 0, 0);
				}
			}

			// The top menu is dismissed even when the flag says hidden, because onClick can show
			// it without setting mButtonVisible.
			private void hideButton() {
				if (mButtonVisible) {
					mButtonVisible = false;
					popupWindowButtom.dismiss();
				}
				popupWindowMenu.dismiss();
			}

			@Override
			public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
				showButtonsDisabled = true;
				return super.onScaleBegin(d);
			}

			// 批注状态下单指的触摸交给批注，不再翻页和缩放
			public boolean onTouchEvent(MotionEvent event) {
				// controlComment sees every event, even outside drawing mode. The event is held
				// back from paging and zoom only while drawing mode is on with one finger and
				// isUpdate is false.
				ImageBasePageView pageView = (ImageBasePageView)getDisplayedView();
				if (pageView != null)
				{
					pageView.controlComment(event);
					if (CommentUtil.iscomment && !CommentUtil.doubleFinger && !CommentUtil.isUpdate)
						return true;
				}
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
					showButtonsDisabled = false;
				return super.onTouchEvent(event);
			}
		};
	}

	/**
	 * 每页一个由MuPDFCore绘制的页面
	 */
	private class MuPDFPageAdapter extends BaseAdapter {
		public int getCount() {
			return core.countPages();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new page view is built for each call and convertView is ignored; its size is the
		 * parent's current size.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageBasePageView pageView = new ImageBasePageView(MuPDFActivity.this,
					new Point(parent.getWidth(), parent.getHeight()), ivw, mDocView) {
				protected void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX,
						int patchY, int patchWidth, int patchHeight) {
					// mPageNumber is the page given to setPage below, so each view draws patches
					// of its own page.
					core.drawPage(bm, mPageNumber, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
				}

				protected LinkInfo[] getLinkInfo() {
					// No link areas are returned for any page.
					return null;
				}
			};
			pageView.setPage(position, core.getPageSize(position));
			return pageView;
		}
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		indexMenu.setBackgroundColor(Color.WHITE);
		commentMenu.setBackgroundColor(Color.WHITE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (index == 1) {
			indexMenu.setBackgroundColor(Color.CYAN);
			if (indexFragment == null)
				indexFragment = new IndexFragment();
			transaction.replace(R.id.content, indexFragment);
		} else {
			commentMenu.setBackgroundColor(Color.CYAN);
			if (commentFragment == null)
				commentFragment = new CommentFragment();
			transaction.replace(R.id.content, commentFragment);
		}
		transaction.commit();
	}

	/**
	 * The old instance clears its field, so only the new instance holds the ImageViewWnd.
	 */
	public Object onRetainNonConfigurationInstance() {
		ImageViewWnd mIvw = ivw;
		ivw = null;
		return mIvw;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		savePage();
	}

	// 当前页按文件保存，下次打开时回到这一页
	private void savePage() {
		// The key is "page" plus the full path, and the value is the zero-based display index.
		// This is skipped when onCreate stopped before the view was built.
		if (fileAbsolutePath != null && mDocView != null) {
			getPreferences(Context.MODE_PRIVATE).edit()
					.putInt("page" + fileAbsolutePath, mDocView.getDisplayedViewIndex()).commit();
		}
	}

	@Override
	public void onDestroy() {
		savePage();
		// initView creates both popups together, so one null check covers both.
		if (popupWindowButtom != null) {
			popupWindowButtom.dismiss();
			popupWindowMenu.dismiss();
		}
		core = null;
		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();
		// A new SlidingMenu recomputes the static mMenuWidth from the current screen metrics, and
		// menuFlag makes the next layout close the menu.
		new SlidingMenu(this);
		SlidingMenu.menuFlag = true;
	}

	@Override
	protected void onStop(){
		if (popupWindowComment != null) {
			popupWindowComment.dismiss();
			popupWindowMenu.dismiss();
		}
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		CMDType cmdType = null;
		// The seven drawing buttons map to a CMDType. Any of them turns on drawing mode, which
		// makes the paging view keep one-finger touches for drawing.
		if (viewId == R.id.rectanglebutton)
			cmdType = CMDType.CMD_RECTCOMMENT;
		else if (viewId == R.id.ellipsebutton)
			cmdType = CMDType.CMD_ELLIPSECOMMENT;
		else if (viewId == R.id.linecomment)
			cmdType = CMDType.CMD_LINECOMMENT;
		else if (viewId == R.id.arrowcomment)
			cmdType = CMDType.CMD_ARROWCOMMENT;
		else if (viewId == R.id.polylinecomment)
			cmdType = CMDType.CMD_POLYLINECOMMENT;
		else if (viewId == R.id.textboxcomment)
			cmdType = CMDType.CMD_TEXTBOXCOMMENT;
		else if (viewId == R.id.notecomment)
			cmdType = CMDType.CMD_NOTECOMMENT;
		if (cmdType != null) {
			CommentUtil.cmdType = cmdType;
			ivw.setCommentType(cmdType);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.imageViewComment){
			// Opening the toolbar closes the side menu and swaps the top menu for the toolbar.
			if(slidingMenu.isOpen())
				slidingMenu.closeMenu();
			if (!popupWindowComment.isShowing()){
				popupWindowComment.showAtLocation((View)findViewById(R.id.silidingmenu), Gravity.TOP, 0, 0);
				popupWindowMenu.dismiss();
				isCommentMenu = true;
			}
		}
		else if (viewId == R.id.imageviewback){
			// Leaving the toolbar clears the command and drawing mode, raises
			// CommentUtil.returnflag and brings back the top menu.
			CommentUtil.cmdType = CMDType.CMD_NULL;
			CommentUtil.iscomment = false;
			CommentUtil.returnflag = true;
			isCommentMenu = false;
			popupWindowComment.dismiss();
			popupWindowMenu.showAtLocation((View)findViewById(R.id.silidingmenu), Gravity.TOP, 0, 0);
		}
		else if (viewId == R.id.imageViewSlidingMenu){
			// The side menu is padded by the top menu's height so it starts below it. toggle
			// updates isOpen at once, so the lists are refreshed only if the menu is now open.
			slidingLinearLayout.setPadding(0, viewMenu.getHeight(), 0, 0);
			slidingMenu.toggle();
			updateCommentIndex();
		}
		else if (viewId == R.id.savecomment)
			saveComment();
		else if (viewId == R.id.indexmenu)
			setTabSelection(1);
		else if (viewId == R.id.commentmenu)
			setTabSelection(2);
		else if (viewId == R.id.clearcomment) {
			// After ivw.deleteAll only the page currently displayed is redrawn.
			ivw.deleteAll();
			updatePageView();
		}
	}

	private void updatePageView() {
		ImageBasePageView pageView = (ImageBasePageView)mDocView.getDisplayedView();
		if (pageView != null)
			pageView.updateUI();
	}

	/**
	 * 没有网络时只提示。有网络时先保存本人的批注文件，保存成功再加密上传
	 */
	private void saveComment(){
		if (!BaseUtil.isNetworkAvailable(this))
			ToastUtil.makeText(this,"当前没有可用网络，批注无法保存！");
		else
		{
			// The plain file path comes from this document's file name; UploadCommentThread
			// derives the upload name from the same path.
			String srcFile = FileUtils.getSaveFilePath(FileUtils.getFileName(fileAbsolutePath)).getAbsolutePath();
			// The upload starts only when saveCommentFile returns true; on false no dialog appears
			// and nothing is reported.
			if (ivw.saveCommentFile(srcFile,Constant.CURRENTUSERNAME)){
				// Stays showing until message 1 arrives; the back-key dialog checks it to decide
				// whether to wait.
				progressDialog = new MyProgressDialog(this);
				progressDialog.setMessage(getString(R.string.save_comment));
				progressDialog.show();
				new UploadCommentThread(srcFile).start();
			}
		}
	}

	/**
	 * 下载下来的（和本人保存的）各用户批注文件在同一个缓存目录里，逐个解密后加载
	 */
	private void loadCommentFile(){
		String simplepath = FileUtils.getFileName(dirName);
		File parent = new File(commentCachePath());
		// listFiles gives null when the cache folder does not exist yet, and then nothing is
		// loaded.
		File[] files = parent.listFiles();
		if (files == null)
			return;
		for (File fileComment : files)
		{
			// The value FileManager.decFile returns is used as the user name that names the .imgc
			// file under COMMENTTEMPSAVEPATH. A cached file with no matching file there is
			// skipped.
			String userName = FileManager.decFile(fileComment.getAbsolutePath(),simplepath);
			File commentFile = new File(Constant.COMMENTTEMPSAVEPATH + simplepath + "/" + userName + ".imgc");
			if (commentFile.exists())
				ivw.loadComment(commentFile.getAbsolutePath(),Constant.CURRENTUSERNAME);
		}
	}

	// 与下载批注文件时的目录相同
	private String commentCachePath() {
		// The parts are joined with no separator added between them.
		return Constant.COMMENTCACHESAVEPATH + seltetix.inforcenter.mobile.base.Constant.USRE_NAME
				+ FileUtils.getFileName(dirName);
	}

	@Override
	public void gotoPage(int index) {
		// The index is zero-based, the same as the display index.
		mDocView.setDisplayedViewIndex(index);
		if (slidingMenu.isOpen())
			slidingMenu.closeMenu();
	}

	@Override
	public void changeIndex(int index) {
		// Shown one-based: with index 0 and 12 pages from ivw.getCountPage, the counter reads
		// "1/12".
		count_index.setText(index+1+"/"+ivw.getCountPage());
	}

	/**
	 * 本人的批注加密到缓存目录后上传，发送一次what为1、结果为Boolean的消息。
	 * 上传成功删除明文文件，失败删除缓存文件
	 */
	private class UploadCommentThread extends Thread{
		private String srcPath;

		UploadCommentThread(String srcPath) {
			this.srcPath = srcPath;
		}

		@Override
		public void run(){
			// The message defaults to false, so an IOException still reports a failed save; the
			// finally block sends exactly one message.
			Message msg = mUploadhandler.obtainMessage(1, false);
			FileOutputStream out = null;
			try {
				File file = new File(srcPath);
				// The same name plus ".imgc" is used for the cache copy and the remote path.
				String filename = FileUtils.userToFileName(FileUtils.getFileSimpleName(file.getName()));
				File cacheFilePath = new File(commentCachePath());
				if (!cacheFilePath.exists())
					cacheFilePath.mkdirs();
				File cacheFile = new File(cacheFilePath, filename + ".imgc");
				// The encrypted copy goes into the folder loadCommentFile reads, so the user's own
				// file is found there on the next open.
				out = new FileOutputStream(cacheFile);
				FileDataEncrypt.WriteToStream(file.getAbsolutePath(), out,
						FileDataEncrypt.WriteStreamMode.Encrypt);
				// The stream is closed before uploading so the upload reads the whole file, and it
				// is nulled so finally does not close it again.
				out.close();
				out = null;
				msg.obj = FileManager.uploadComment(cacheFile.getAbsolutePath(),
						uploadPath + "/" + filename + ".imgc");
				LogTools.i("jdoe" , "上传是否成功"+msg.obj);
				// On success the plain copy is removed and the encrypted one kept; on failure the
				// plain copy stays and the encrypted one is removed.
				if ((Boolean)msg.obj)
					file.delete();
				else
					cacheFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mUploadhandler.sendMessage(msg);
				if (out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 返回键：批注未保存时询问是否保存
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back is always consumed here, so the default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// With nothing unsaved the screen closes at once.
			if (ivw.isSave()){
				finish();
			}
			else{
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle(R.string.savetitle);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new AlertDialog.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If saveComment started an upload, the progress dialog is showing and
						// closing waits for the result dialog. With no network, or if
						// saveCommentFile failed, the screen closes now.
						saveComment();
						if (progressDialog != null && progressDialog.isShowing())
							finishAfterSave = true;
						else
							finish();
					}});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new AlertDialog.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}});
				dialog.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setCommentItemSelect(CommentItem commetItem) {
		ivw.setCellIndex(commetItem);
		if (slidingMenu.isOpen())
			slidingMenu.closeMenu();
	}

	private void saveMessage(boolean message){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.comment_save_result);
		dialog.setMessage(message ? R.string.comment_save_success : R.string.comment_save_fail);
		dialog.setPositiveButton(R.string.comment_save_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				if (finishAfterSave)
					finish();
			}
		});
		dialog.create().show();
	}

	@Override
	public void updateCommentIndex() {
		// Refreshed only while the menu is open; both fragments exist because initView selected
		// each tab once.
		if (slidingMenu.isOpen())
		{
			indexFragment.adapterUpdate();
			commentFragment.adapterUpdate();
		}
	}

	/**
	 * 文件的扩展名（小写，不含点）："pdf"或"xps"
	 */
	@Override
	public String getType() {
		// The text after the last dot, lower-cased: "Report.PDF" gives "pdf". A path with no dot
		// returns the whole path lower-cased.
		return fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf(".") + 1).toLowerCase();
	}

	@Override
	public String getFileName() {
		// Returns the full path, not the display name from the "FileName" extra.
		return fileAbsolutePath;
	}

	@Override
	public ImageViewWnd getIvw() {
		return ivw;
	}

	@Override
	public void deleteComment(final CommentItem pItem){
		// 只能删除本人的批注
		if (Constant.CURRENTUSERNAME.equals(pItem.getM_strUser()))
		{
			// Items of other users get no dialog and no message.
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("是否删除批注");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After the deletion the page and both side lists are redrawn.
					ivw.deleteCommentByComment(pItem);
					updatePageView();
					updateCommentIndex();
					dialog.dismiss();
				}});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			dialog.show();
		}
	}
}
