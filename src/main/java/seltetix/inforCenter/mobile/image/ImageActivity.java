/*
 * Shows an image-based document page by page and lets the user draw annotations on it, save them,
 * and upload an encrypted copy. onCreate reads the launch extras into fields and into static
 * Constant and CommentUtil settings. It then opens the document through ImageFactory and either
 * reuses an ImageViewWnd kept across a configuration change or builds one and fills it from cached
 * comment files. The ImageReaderView, fed by ImagePageAdapter, handles paging and taps. Three
 * popups serve as the top menu, the annotation toolbar and the page counter, and a sliding menu
 * holds the index and comment fragments. Touches draw instead of scroll while the static
 * CommentUtil.iscomment flag is set, and the current page is stored in preferences under "page"
 * plus the file path.
 */
package seltetix.inforCenter.mobile.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.CurrentIndexInterface;
import com.artifex.mupdf.FileManager;
import com.artifex.mupdf.LinkState;
import com.artifex.mupdf.OutlineActivityData;
import com.artifex.mupdf.R;
import com.artifex.mupdf.SlidingMenu;

import seltetix.inforCenter.mobile.comment.CommentFragment;
import seltetix.inforCenter.mobile.endorseManager.CMDType;
import seltetix.inforCenter.mobile.endorseManager.CommentItem;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;
import seltetix.inforCenter.mobile.fileManager.FileDataEncrypt;
import seltetix.inforCenter.mobile.index.IndexFragment;
import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforCenter.mobile.utils.CommentUtil;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforCenter.mobile.utils.MupdfUtil;
import seltetix.inforCenter.mobile.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The CurrentIndexInterface methods (gotoPage, changeIndex, setCommentItemSelect, deleteComment,
 * updateCommentIndex, getIvw and others) let other components move between pages and act on
 * annotations through this activity.
 */
public class ImageActivity extends Activity implements View.OnClickListener,CurrentIndexInterface{
    private final String TAG = "ImageActivity";
    /**
     * Holds the annotations for the open file. It is handed to the next instance across a
     * configuration change through onRetainNonConfigurationInstance.
     */
    private ImageViewWnd ivw;
    /**
     * The opened document; openFile leaves it null if opening throws.
     */
    private ImageFactory core;   
    private String fileAbsolutePath;
    /**
     * True while the top menu and bottom counter popups are shown; a tap in the middle of the page
     * toggles it.
     */
    private boolean mButtonVisible;
    /**
     * Set in onCreate when a retained ImageViewWnd for the same file is reused, so the comment
     * files are not loaded a second time.
     */
    private boolean change;
    private ImageReaderView mDocView;
    private ImagePageAdapter muAdaper;
    private LinkState mLinkState = LinkState.DEFAULT;
    private SharedPreferences shared;
    private String fileName;
    private String dirName;
    private String uploadPath;    
    private TextView title;
    private TextView commentMenu;
    private TextView indexMenu;
    private TextView count_index;
    private SlidingMenu slidingMenu;   
    private LayoutInflater inflater;
    private View viewMenu;
    private View commentView;
    private View bottomView;
    private PopupWindow popupWindowMenu;
    private PopupWindow popupWindowComment;
    private PopupWindow popupWindowButtom;
    private ImageView imageViewSlidingMenu;
    private ImageView imageViewComment;
    private IndexFragment indexFragment;
    private CommentFragment commentFragment;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private LinearLayout slidingLinearLayout;
    private LinearLayout mupdf;
    /**
     * True while the annotation toolbar replaces the top menu; showButton does nothing while it is
     * set.
     */
    private boolean isCommentMenu = false;
    private ImageView polyLine;
    private ImageView rectangle;
    private ImageView line;
    private ImageView arrow;
    private ImageView textBox;
    private ImageView note;
    private ImageView ellipse;
    private ImageView saveComment;
    private ImageView imageViewBack;
    private ImageView clearComment;
    /**
     * Created on the main thread in onCreate, so upload results posted from UploadCommentThread
     * are handled on the UI thread.
     */
    private Handler mUploadhandler;
    private UploadCommentThread uploadThread;
    /**
     * Set only when a save started from the back-key dialog launched an upload; the OK button of
     * the result dialog then finishes the activity.
     */
    private boolean finishAfterSave = false;
    
    public ImageActivity() {
		super();
	}
    
    /**
     * Returns the new ImageFactory, or null after showing a toast if construction throws any
     * exception. The shared outline data is reset to null after a successful open.
     */
    private ImageFactory openFile(String path) {
    	try {
    			core = new ImageFactory(path,this);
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
		setConfig();	
		change = false;
		MupdfUtil.fistIn = true;
		// A retained ImageViewWnd is only kept when its fileName equals the path now being opened;
		// otherwise it is dropped and initCore builds a new one.
		if (ivw == null) ivw = (ImageViewWnd)getLastNonConfigurationInstance();
		if (ivw != null) {
			if (ivw.fileName.equals(fileAbsolutePath)) {
				change = true;
			} else {
				ivw = null;
			}
		}
		LogTools.i("jdoe" , "文件路径为:"+fileAbsolutePath);
		// Fields start null on each new instance, so the document is opened here and its page
		// count is published to MupdfUtil.countPage.
		if (core == null) {
			core = openFile(fileAbsolutePath);
			MupdfUtil.countPage = core.countPages();
		}
		initCore();
		// A reused ImageViewWnd already holds its comments, so reading the cache again is skipped.
		if (!change) loadCommentFile();
		initView();			
		muAdaper = new ImagePageAdapter(this, core,ivw,mDocView);
		mDocView.setAdapter(muAdaper);
		shared = getPreferences(Context.MODE_PRIVATE);
		// Restores the last viewed index, 0 if none is stored. The counter is 1-based: index 4 of
		// a 10-page document shows "5/10".
		mDocView.setDisplayedViewIndex(shared.getInt("page" + fileAbsolutePath, 0));	
		count_index.setText(mDocView.getDisplayedViewIndex()+1 + "/"
				+ core.countPages()); 
		mupdf = (LinearLayout)findViewById(R.id.mupdf);
		mupdf.addView(mDocView);
		//有关于批注模块的handler处理机制
		mUploadhandler = new Handler(){

			public void handleMessage(Message msg){
				if (1 == msg.what){
					boolean message = (Boolean)msg.obj;
					saveMessage(message);
				}
			}
		};
		
	}
	
	/**
	 * Expects the intent to carry an extras bundle. It writes the server address, port, volume and
	 * user name into static Constant fields, which outlive this activity.
	 */
	private void setConfig(){
		Intent intent = getIntent();
		Bundle dataBundle = intent.getExtras();
		fileAbsolutePath = dataBundle.getString("filePath");
		uploadPath = dataBundle.getString("uploadPath");
		Constant.FILESERVERIP = dataBundle.getString("ServerIP");
		Constant.FILESERVERPORT = dataBundle.getInt("ServerPort");
		Constant.FILESERVERVOLUME = dataBundle.getString("ServerVolume");
		fileName = dataBundle.getString("FileName");
		dirName = dataBundle.getString("fileParent");
		Constant.CURRENTUSERNAME = dataBundle.getString("userName");
		// Comment mode is on only when the extra is exactly the string "true"; any other value, or
		// a missing one, turns it off.
		if ("true".equals(dataBundle.getString("commentMode")))
		{
			CommentUtil.commentMode = true;
		}
		else
		{
			CommentUtil.commentMode = false;
		}
		// Here a missing network only produces a warning; saveComment checks again and refuses to
		// save.
		boolean netWork = BaseUtil.isNetworkAvailable(this);
		if (!netWork)
		   ToastUtil.makeText(this, "当前没有可用网络，批注可能无法保存！");
	}

	@SuppressLint("NewApi")
	private void initView() {
		inflater = LayoutInflater.from(this);
		viewMenu = inflater.inflate(R.layout.popupwindow_menu, null);
		popupWindowMenu = new PopupWindow(viewMenu, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		commentView = inflater.inflate(R.layout.popupwindow_comment, null, false);
		popupWindowComment = new PopupWindow(commentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomView = inflater.inflate(R.layout.popupwindow_bottom, null);
		popupWindowButtom = new PopupWindow(bottomView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		count_index = (TextView) bottomView.findViewById(R.id.count_index);
		slidingMenu = (SlidingMenu)findViewById(R.id.silidingmenu);
		slidingLinearLayout = (LinearLayout)findViewById(R.id.slidinglinearlayout);
		title = (TextView)viewMenu.findViewById(R.id.textViewTitle_mu);
		title.setText(fileName);
		imageViewSlidingMenu = (ImageView)viewMenu.findViewById(R.id.imageViewSlidingMenu);
		imageViewSlidingMenu.setOnClickListener(this);
		imageViewComment = (ImageView)viewMenu.findViewById(R.id.imageViewComment);
		imageViewComment.setOnClickListener(this);
		// INVISIBLE hides the annotation button but keeps its space in the menu layout.
		if (!CommentUtil.commentMode){
			imageViewComment.setVisibility(View.INVISIBLE);
		}
		rectangle = (ImageView)commentView.findViewById(R.id.rectanglebutton);
		rectangle.setOnClickListener(this);
		ellipse = (ImageView)commentView.findViewById(R.id.ellipsebutton);
		ellipse.setOnClickListener(this);
		line = (ImageView)commentView.findViewById(R.id.linecomment);
		line.setOnClickListener(this);
		arrow = (ImageView)commentView.findViewById(R.id.arrowcomment);
		arrow.setOnClickListener(this);
		polyLine = (ImageView)commentView.findViewById(R.id.polylinecomment);
		polyLine.setOnClickListener(this);
		textBox = (ImageView)commentView.findViewById(R.id.textboxcomment);
		textBox.setOnClickListener(this);
		note = (ImageView)commentView.findViewById(R.id.notecomment);
		note.setOnClickListener(this);
		saveComment = (ImageView)commentView.findViewById(R.id.savecomment);
		saveComment.setOnClickListener(this);
		imageViewBack = (ImageView)commentView.findViewById(R.id.imageviewback);
		imageViewBack.setOnClickListener(this);
		clearComment = (ImageView)commentView.findViewById(R.id.clearcomment);
		clearComment.setOnClickListener(this);
		fragmentManager = getFragmentManager();		
		indexMenu = (TextView)findViewById(R.id.indexmenu);
		indexMenu.setOnClickListener(this);
	    commentMenu = (TextView)findViewById(R.id.commentmenu);
		commentMenu.setOnClickListener(this);
		// Selecting tab 2 and then tab 1 creates both fragments, so updateCommentIndex can refresh
		// either one. The index tab is left showing.
		setTabSelection(2);
		setTabSelection(1);
	}

	private void initCore() {
    	// Only created when onCreate did not pick up a retained instance for the same file.
    	if (ivw == null) ivw = new ImageViewWnd(this);
        mDocView = new ImageReaderView(this) {
        	
        	private boolean showButtonsDisabled;

			// Keeps MupdfUtil.currentPage and the counter 1-based: moving to child 0 sets page 1
			// and shows "1/N".
			protected void onMoveToChild(int i) {
				if (core == null)  return;
				MupdfUtil.currentPage = i+1;
				count_index.setText(i + 1 + "/"
						+ core.countPages());
				mDocView.resetupChildren();
			}

			// Drops a page's high-quality rendering while it moves and adds it back once it
			// settles.
			protected void onUnsettle(View v) {
				((ImageBasePageView) v).removeHq();
			}

			protected void onSettle(View v) {
				((ImageBasePageView) v).addHighQualityPicture();
			}
		
        	
			// Taps are split by horizontal position. On a 1000-pixel-wide view, x below 200 goes
			// to the previous page and x above 800 goes to the next. A tap in between toggles the
			// menus, unless a pinch started since the last finger-down.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {

				if (e.getX() < super.getWidth() / 5) {
					super.moveToPrevious();
				} else if (e.getX() > super.getWidth() * 4 / 5)
					super.moveToNext();
				else if (!showButtonsDisabled) {
					int linkPage = -1;
					if (mLinkState != LinkState.INHIBIT) {
						ImagePageView pageView = (ImagePageView) mDocView
								.getDisplayedView();
					}

					if (linkPage != -1)
						mDocView.setDisplayedViewIndex(linkPage);
					else {
						if (!mButtonVisible)
							showButton();
						else
							hideButton();
					}
				}

				return super.onSingleTapUp(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			// Does nothing when the popups are already shown or when the annotation toolbar is up,
			// so the two top bars never overlap.
			protected void showButton() {
				if (!mButtonVisible && !isCommentMenu) {
					mButtonVisible = true;
					popupWindowMenu.showAtLocation(this, Gravity.TOP,
							0, 0);
					popupWindowButtom.showAtLocation(this, Gravity.BOTTOM, 0,
							0);

				}
			}

			// The top menu is dismissed even when the flag is false, because the back button of
			// the annotation toolbar reshows it without setting mButtonVisible.
			private void hideButton() {
				if (mButtonVisible) {
					mButtonVisible = false;
					popupWindowButtom.dismiss();
				}
				
				popupWindowMenu.dismiss();
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				// Stops the tap that ends a pinch from toggling the menus; the next ACTION_DOWN
				// clears the flag.
				showButtonsDisabled = true;
				return super.onScaleBegin(d);
			}

			// Each event reaches the displayed page's controlComment first. While a drawing tool
			// is active, and the gesture is neither two-finger nor an update, the event is
			// consumed here so the reader does not scroll or page.
			public boolean onTouchEvent(MotionEvent event) {
				ImageBasePageView pageView = (ImageBasePageView)getDisplayedView();
				if (pageView != null)
				{
					pageView.controlComment(event);
					if (CommentUtil.iscomment && !CommentUtil.doubleFinger && !CommentUtil.isUpdate)
						return true;
				}
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					showButtonsDisabled = false;
					break;
				}
				return super.onTouchEvent(event);
			}
        };     
    }
	
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		clearSelection();
		transaction = fragmentManager.beginTransaction();
		switch (index) {
		case 1:
			indexMenu.setBackgroundColor(Color.CYAN);
			if (indexFragment == null){
				indexFragment = new IndexFragment();
			}
			transaction.replace(R.id.content,indexFragment);
			break;
		case 2:
			
			commentMenu.setBackgroundColor(Color.CYAN);
			if(commentFragment == null){
				commentFragment = new CommentFragment();
			}
			transaction.replace(R.id.content,commentFragment);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void clearSelection() {
		indexMenu.setBackgroundColor(Color.WHITE);
		commentMenu.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Hands the annotation model to the next instance, which reads it back with
	 * getLastNonConfigurationInstance in onCreate.
	 */
	public Object onRetainNonConfigurationInstance() {
		ImageViewWnd mIvw = ivw;
		ivw = null;
		LogTools.i("ImageActivity" , "onRetainNoconfig");
		return mIvw;
	}

	/**
	 * Stores the displayed page under the same "page" plus path key that onCreate reads, so
	 * reopening the file returns to this page.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (fileAbsolutePath != null && mDocView != null) {
			outState.putString("fileAbsolutePath", fileAbsolutePath);
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + fileAbsolutePath,
					mDocView.getDisplayedViewIndex());
			edit.commit();
		}
		LogTools.i("jdoe", "-----onSaveInstanceState------");

	}

	protected void onPause() {
		super.onPause();
		LogTools.i("jdoe", "-----onPause------");
	}

	@Override
	public void onDestroy() {
		// Saves the page again at teardown, using the same preference key as onSaveInstanceState.
		if (fileAbsolutePath != null && mDocView != null) {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + fileAbsolutePath,
					mDocView.getDisplayedViewIndex());
			edit.commit();
		}		
		popupWindowButtom.dismiss();
		popupWindowMenu.dismiss();			 
		core = null;
		LogTools.i("jdoe", "-----onDestroy------");
		super.onDestroy();
		
	}

	void updatePageNumView(int index) {
		if (core == null)
			return;

	}	

	protected void onResume() {
		super.onResume();
	}
	
	protected void onRestart() {
		super.onRestart();
		LogTools.i("rroe","-----onRestart()---"+SlidingMenu.mMenuWidth);
		new SlidingMenu(this);
		SlidingMenu.menuFlag = true;
	}

	/**
	 * Each drawing tool sets the same CMDType on the static CommentUtil and on ivw, and sets
	 * iscomment so that onTouchEvent consumes touches for drawing.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.rectanglebutton){
			CommentUtil.cmdType = CMDType.CMD_RECTCOMMENT;
			ivw.setCommentType(CMDType.CMD_RECTCOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.ellipsebutton){
			CommentUtil.cmdType = CMDType.CMD_ELLIPSECOMMENT;
			ivw.setCommentType(CMDType.CMD_ELLIPSECOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.linecomment){
			CommentUtil.cmdType = CMDType.CMD_LINECOMMENT;
			ivw.setCommentType(CMDType.CMD_LINECOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.arrowcomment){
			CommentUtil.cmdType = CMDType.CMD_ARROWCOMMENT;
			ivw.setCommentType(CMDType.CMD_ARROWCOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.polylinecomment){
			CommentUtil.cmdType = CMDType.CMD_POLYLINECOMMENT;
			ivw.setCommentType(CMDType.CMD_POLYLINECOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.textboxcomment){
			CommentUtil.cmdType = CMDType.CMD_TEXTBOXCOMMENT;
			ivw.setCommentType(CMDType.CMD_TEXTBOXCOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.notecomment){
			CommentUtil.cmdType = CMDType.CMD_NOTECOMMENT;
			ivw.setCommentType(CMDType.CMD_NOTECOMMENT);
			CommentUtil.iscomment = true;
		}
		else if (viewId == R.id.imageViewComment){
			// The sliding menu is closed first so the toolbar is not shown over an open menu. The
			// top menu is swapped out for the toolbar.
			if(slidingMenu.isOpen())
				slidingMenu.closeMenu();
			if (!popupWindowComment.isShowing()){
					popupWindowComment.showAtLocation((View)findViewById(R.id.silidingmenu), Gravity.TOP, 0, 0);
					popupWindowMenu.dismiss();					
					isCommentMenu = true;
			}				
		}
		else if (viewId == R.id.imageviewback){
			// Leaving the toolbar clears the drawing mode, so touches scroll and page again, and
			// brings back the top menu.
			CommentUtil.cmdType = CMDType.CMD_NULL;
			CommentUtil.iscomment = false;
			CommentUtil.returnflag = true;
			isCommentMenu = false;
			popupWindowComment.dismiss();
			popupWindowMenu.showAtLocation((View)findViewById(R.id.silidingmenu), Gravity.TOP, 0, 0);
			
		}
		else if (viewId == R.id.imageViewSlidingMenu){
			// Pads the sliding content by the top menu's height so it starts below that popup,
			// then refreshes both lists if the menu is now open.
			slidingLinearLayout.setPadding(0, viewMenu.getHeight(), 0, 0);
			slidingMenu.toggle();
			updateCommentIndex();
		}
		else if (viewId == R.id.savecomment){
			saveComment();
		}
		else if (viewId == R.id.indexmenu)
			setTabSelection(1);
		else if (viewId == R.id.commentmenu)
			setTabSelection(2);
		else if (R.id.clearcomment == viewId)
		{
			// Removes every annotation from the model and redraws the displayed page so they
			// disappear at once.
			ivw.deleteAll();
			ImageBasePageView pageView = (ImageBasePageView)mDocView.getDisplayedView();
			if (pageView != null)
			   pageView.updateUI();
		}

	}

	/**
	 * Without a network nothing is written and no thread starts, so uploadThread is left as it
	 * was; the back-key dialog relies on this. With a network, the annotations are written to a
	 * local file named after the document for the current user, and an upload starts only if that
	 * write succeeds.
	 */
	private void saveComment(){
		boolean netWork = BaseUtil.isNetworkAvailable(this);
		if (!netWork)
			ToastUtil.makeText(this,"当前没有可用网络，批注无法保存！");
		else
		{
			File currentFile = FileUtils.getSaveFilePath(FileUtils.getFileName(fileAbsolutePath));
			if (currentFile != null)
			{
				String srcFile = currentFile.getAbsolutePath();
				boolean saveflag =ivw.saveCommentFile(srcFile,Constant.CURRENTUSERNAME);
				if (saveflag){
					uploadThread = new UploadCommentThread(srcFile,mUploadhandler);
					uploadThread.start();
				}
			}
		}
	}
	

	
	/**
	 * Uses the last name component of the parent directory as the key of the comment folder.
	 */
	private void loadCommentFile(){
		String simplepath = FileUtils.getFileName(dirName);
		readlocalComment(simplepath);
	}
	

	/**
	 * Looks in the cache path, followed by the user name and the folder key. Each file found is
	 * passed to FileManager.decFile, which returns a name. If the matching temp file <name>.imgc
	 * exists, it is loaded into ivw; missing ones are skipped, as is a folder that is absent or
	 * empty.
	 */
	private void readlocalComment(String simplepath){
		String path = Constant.COMMENTCACHESAVEPATH + seltetix.inforcenter.mobile.base.Constant.USRE_NAME + simplepath;
		File parent = new File(path);
		if (parent.exists() && parent.listFiles().length > 0)
		{
			for (int i=0;i<parent.listFiles().length;i++)
			{
				File fileComment = parent.listFiles()[i];
				String userName = FileManager.decFile(fileComment.getAbsolutePath(),simplepath);
				File commentFile = new File(Constant.COMMENTTEMPSAVEPATH + simplepath + "/" + userName + ".imgc");
				if (commentFile.exists())
				{
					ivw.loadComment(commentFile.getAbsolutePath(),Constant.CURRENTUSERNAME);
				}
			}
		}
	}
	
	@Override
	public void gotoPage(int index) {
		mDocView.setDisplayedViewIndex(index);
		if (slidingMenu.isOpen())
			slidingMenu.closeMenu();
	}

	@Override
	public void changeIndex(int index) {
		
		// Only refreshes the 1-based counter text; the displayed page does not change.
		count_index.setText(index+1+"/"+core.countPages());
		
	}		
	
	/**
	 * Runs the encrypt-and-upload work off the UI thread and reports back through the handler
	 * passed in.
	 */
	public class UploadCommentThread extends Thread{

		private Handler uploadThreadHandler;
		private String srcPath;
		public UploadCommentThread(String srcPath,Handler handler) {
			this.srcPath = srcPath;
			uploadThreadHandler = handler;
		}
			
		@Override
		public void run(){
			// The result starts as false, so any failure before the upload finishes reports
			// failure.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = false;
			FileOutputStream out = null;
			try {
				File file = new File(srcPath);
				String fileSimpleName = FileUtils
						.getFileSimpleName(file.getName());
				String filename = FileUtils.userToFileName(fileSimpleName);
				// 创建新文件
				String cachePath = Constant.COMMENTCACHESAVEPATH
						+ seltetix.inforcenter.mobile.base.Constant.USRE_NAME + FileUtils.getFileName(dirName);
				File cacheFilePath = new File(cachePath);
				if (!cacheFilePath.exists())
					cacheFilePath.mkdirs();
				// The cache copy is named <filename>.imgc inside the document's comment folder, the one
				// the download of comment files fills and loadCommentFile reads. It is created if absent.
				File cacheFile = new File(cachePath, filename + ".imgc");
				
				// Writes an encrypted copy of the local comment file into the cache folder; this
				// copy is the one uploaded.
				out = new FileOutputStream(cacheFile);
				
				FileDataEncrypt.WriteToStream(file.getAbsolutePath(),
						out,
						FileDataEncrypt.WriteStreamMode.Encrypt);	
				
				String cacheFIle = cacheFile.getAbsolutePath();
				String file2 = FileUtils.getFileSimpleName(fileName) + "/"
						+ filename + ".imgc";
				
				LogTools.i("jdoe" , "cacheFIle = "+ cacheFIle);
				LogTools.i("jdoe" , "file2 = " + file2);
			    // Uploads the cache copy to uploadPath plus "/<filename>.imgc" and stores the
			    // returned Boolean as the message result.
			    msg.obj = FileManager.uploadComment(cacheFile.getAbsolutePath(),
						uploadPath + "/" + filename + ".imgc");
			    LogTools.i("jdoe" , "上传是否成功"+msg.obj);
			    LogTools.i("jdoe" , "上传到服务器的文件路径=" + uploadPath+"/"+filename);
				// On success the local plain copy is deleted and the encrypted cache copy stays,
				// where readlocalComment will find it next time. On failure the cache copy is
				// deleted instead, so the cache folder only keeps uploaded files.
				if ((Boolean)msg.obj){
					boolean boo = file.delete();
					LogTools.i("jdoe" , "上传成功");
					LogTools.i("jdoe" , "临时文件夹删除:"+boo);
				}			
				else {
					boolean boo = cacheFile.delete();
					LogTools.i("jdoe" , "上传失败");
					LogTools.i("jdoe" , "缓存文件夹删除"+boo);
				}			    
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				msg.obj = false;
			}  finally
			 {
              // Sent from finally, so the UI gets exactly one result per run whether or not an
              // exception was raised.
              uploadThreadHandler.sendMessage(msg);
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
	
	@Override
	protected void onStop(){
		
		// Popups attached to this window are dismissed when it stops, whether or not they are
		// showing.
		if (popupWindowComment.isShowing()) popupWindowComment.dismiss();
		if (popupWindowMenu.isShowing()) popupWindowMenu.dismiss();	
		super.onStop();
	}
	//响应键盘事件
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// With no unsaved changes, back finishes at once. Otherwise the dialog offers
		// save-then-finish or finish without saving, and back itself does nothing more.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (ivw.isSave()){
				finish();
			}
			else{
			AlertDialog.Builder malerBuilder = new AlertDialog.Builder(this);
			AlertDialog dialog = malerBuilder.create();
			dialog.setTitle(R.string.savetitle);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
               // When an upload starts, the activity finishes once its result is confirmed.
               uploadThread = null;
               saveComment();
               if (uploadThread != null)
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
		// Lets ivw mark the chosen annotation, then closes the sliding menu so the page is
		// visible.
		ivw.setCellIndex(commetItem);
		if (slidingMenu.isOpen())
			slidingMenu.closeMenu();
	}
	
	/**
	 * Shows the upload result. OK finishes the activity only if the save came from the back-key
	 * dialog.
	 */
	private void saveMessage(boolean message){		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.comment_save_result);
		if (message) dialog.setMessage(R.string.comment_save_success);
		else 	     dialog.setMessage(R.string.comment_save_fail);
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
		// Both fragments exist because initView selected both tabs. The lists are refreshed only
		// while the sliding menu is open.
		if (slidingMenu.isOpen())
		{
			indexFragment.adapterUpdate();
			commentFragment.adapterUpdate();
		}
	}
	
	@Override
	public String getType() {

		String type = fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("."));
		type = "notImage";
		return type;
	}

	@Override
	public String getFileName() {
		
		// Returns the full file path, not the display name held in the fileName field.
		return fileAbsolutePath;
	}

	@Override
	public ImageViewWnd getIvw() {
		return ivw;
	}
	
	@Override
	public void deleteComment(final CommentItem pItem){
		// Only annotations whose user matches the current user get a confirmation dialog; deleting
		// someone else's annotation is ignored. On confirm, the annotation is removed, the page is
		// redrawn and the lists are refreshed.
		if (Constant.CURRENTUSERNAME.equals(pItem.getM_strUser()))
		{
			AlertDialog.Builder malerBuilder = new AlertDialog.Builder(this);
			AlertDialog dialog = malerBuilder.create();
			dialog.setTitle("是否删除批注");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
               ivw.deleteCommentByComment(pItem);
               ImageBasePageView pageView = (ImageBasePageView) mDocView.getDisplayedView();
               if (pageView!=null)
            	   pageView.updateUI();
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
