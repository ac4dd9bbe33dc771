/*
 * Main viewer screen. onCreate builds the layout and the title, command and quick bars around the
 * SView widget, restores the saved background, sets the native resource and font paths, opens the
 * URI from the launching intent, and then sets up the conference SDK. A .svp archive is checked,
 * unzipped into a new folder, and each .obj or .3ds file inside is opened. Any other URI goes
 * straight to the view. An assembly-training "Bin" mode reads a .task file beside the model into a
 * two-level task/step tree and guides the user step by step. Its progress state is shared by
 * onClick, stepTip and setStartStepTip, and is reset when the bin is closed.
 */
package ht.sview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ChatCommomImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.ShareDtCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.transfer.Config;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.ZipUtil;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.dialog.BuzhouTreeItemClickListener;
import ht.sview.dialog.BuzhouTreeNode;
import ht.sview.dialog.JointviewDialog;
import ht.sview.dialog.StepAdapter;
import ht.sview.macros.MacrosRecorder;
import ht.sview.training.Task;
import ht.sview.training.TaskReader;
import ht.sview.training.TaskStep;
import ht.sview.training.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class SViewActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SViewActivity";
	/////////////会议///////////////////
	public static ProgressDialog hssLoading;
	/**
	 * Private "Conference" preferences, assigned in initFactory and written by its background
	 * thread; null until then.
	 */
	public static SharedPreferences preferences;
	/**
	 * Points at the most recently created instance, assigned at the start of onCreate.
	 */
	public static SViewActivity sViewActivity;
	/**
	 * Taken from the SDK factory in initFactory and also published to SApplication.confCommon.
	 */
	public  ConferenceCommonImpl confenceCommon = null;
	public CommonFactory commonFactory = CommonFactory.getInstance();
	/////////////////////////////	
	private SView sView=null;
	private String title = null;	
	private SViewTitleBar titleBar = null;
	private SViewQuickBar quickBar = null;
	private SViewCommandBar commandBar = null;
	public String appVersion = null;
	private RelativeLayout Bin=null;
	private ListView binlistview=null;
	private View imgfull = null;
	private View quitBin = null;
	private View zhuangBin = null;
	private View chaiBin = null;
	private View buzhouTip=null;
	private TextView taskName=null;
	private TextView taskStepName=null;
	/**
	 * Root model captured by isTaskfileExist; openBin hides it and quitting the bin shows it
	 * again, so it must be set before the bin buttons are used.
	 */
	private SModel model;	
	/**
	 * BinNode entries for the bin parts, filled by getdata and backing binadapter; their snapshot
	 * images are deleted when the bin is closed.
	 */
	private List modelnamelist = new ArrayList();
	/**
	 * ID of the part last picked in the bin list, compared against idlist when assembling.
	 */
	private int id = 0;
	/**
	 * Set when a clickable bin item is picked and cleared after that part is assembled, so each
	 * pick assembles at most once.
	 */
	private boolean isselect = false;
	/**
	 * Index into steptopNodes of the task now being assembled.
	 */
	private int taskIndex = 0;
	/**
	 * 1-based step number within the current task, shown in the step tip.
	 */
	private int stepNumber = 1;
	private BinAdapter binadapter=null;
    private ArrayList<BuzhouTreeNode> topNodes = new ArrayList<BuzhouTreeNode>();
    private ArrayList<BuzhouTreeNode> allNodes = new ArrayList<BuzhouTreeNode>();
    private ArrayList<BuzhouTreeNode> steptopNodes = new ArrayList<BuzhouTreeNode>();
    private ArrayList<BuzhouTreeNode> stepallNodes = new ArrayList<BuzhouTreeNode>();
	/**
	 * Path of the .task file derived in isTaskfileExist and read by getStepData.
	 */
	private String filepath = null;
	/**
	 * Part IDs still to be assembled in the current step; entries are removed as parts are placed,
	 * and an empty list means the step is done.
	 */
	private List idlist = new ArrayList();
	private BuzhouTreeNode steptopelement = null;
	private StepAdapter lieBiaoViewAdapter;
	/**
	 * Position of the current step in the allNodes order built by getStepData. It starts at 1
	 * because position 0 holds the first task node, whose first step follows it.
	 */
	private int stepIndex = 1;	
	private TextView showlistview = null;
	private ListView allsteplistview = null;
	private BinNode binnodeselect = null;
	SharedPreferences pref ;
	/**
	 * List position of the selected bin item, used to turn off its clickable state after assembly.
	 */
	private int num = 0;
	ConferenceCommonImpl confImpl;
	JointviewDialog jointviewDialog;
	public void AddHistoryPath(String path)
	{
		// onOpenUri passes the folder of each opened file here.
		this.getSView().getConfigure().addHistoryPath(path);
	}
	
	public SView getSView()  {
		return this.sView;
	}
	
	public SViewTitleBar getTitleBar(){
		return this.titleBar;
	}
	
	public SViewCommandBar getCommandBar(){
		return this.commandBar;
	}
	
	public void initializeNative(){
		// Gives the native layer the APK path as "resPath". A missing package aborts startup with
		// a RuntimeException.
		PackageManager packageManager = this.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkFilePath = applicationInfo.sourceDir;
		this.getSView().getConfigure().getParameters().setNativeParameter("resPath", apkFilePath);
	}
	
	/**
	 * sizeChanged refreshes the view and relays out all three bars before the superclass handles
	 * the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.sizeChanged();
	    Log.Info("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * For Back, the default view and configuration are saved, then the activity finishes and the
	 * process is killed, so super is reached only for other keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.getSView().saveDefaultView();
			this.getSView().getConfigure().save();
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}		
		return super.onKeyDown(keyCode, event);
	}	
	
	public void Exit(final Context cont)
	{
		// Confirmation dialog; only the positive button hands exit to SApplication, with the given
		// context.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.isexit);
		builder.setPositiveButton(R.string.Sure, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				SApplication.getCurrent().AppExit(cont);
			}
		});		
		builder.setNegativeButton(ht.svbase.R.string.cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void sizeChanged(){
		// Needs onCreate to have run, since the bars and view are assigned there.
		sView.refresh();
		titleBar.onSizeChanged();
		quickBar.onSizeChanged();
		commandBar.onSizeChanged();
	}   
	
	public void openUri(Uri uri){
		// A macro entry is recorded only when onOpenUri reports a real open. A null URI, reopening
		// the loaded file, or a failed archive records nothing.
		if(onOpenUri(uri))
			MacrosRecorder.OpenFile(this.sView, uri);
	}

	/**
	 * Opens a file and returns whether anything was opened. Example: path "/sdcard/m/a.svp" gives
	 * a title ending in "a.svp", adds "/sdcard/m" to the history, and extracts the archive to a
	 * new folder. Returns false for a null URI, which only sets a default title without opening
	 * anything, and for the same path (case-insensitive) while a model is loaded.
	 */
	public boolean onOpenUri(Uri uri){
		boolean isOpen = false;		
		if(uri == null){
			uri = Uri.parse("nothing");
			title = "SView";
		}
		else{
			if(this.sView.getModel() != null && 
					(this.curUri != null && this.curUri.getPath().equalsIgnoreCase(uri.getPath()))){
				return isOpen;
			}
			
			this.curUri = uri;
			Log.Err("打开传过来的view"+curUri);
			String path = this.curUri.getPath();
			title = "SView - " + path.substring(path.lastIndexOf("/") + 1);
			String root = path.substring(0,path.lastIndexOf("/"));
			this.AddHistoryPath(root);
			this.titleBar.SetTitle(title);
			File file = new File(path);
			String fileName = file.getName();
			String pathString = "";
			// For an archive, every .obj or .3ds file found at any depth is opened in turn with
			// sView.open; other files are skipped.
			if(fileName.endsWith(".svp")){
				// 创建目录
				pathString = createSvpPath(fileName);
				try {
					// The check runs before extraction in the same try block, so a rejected
					// archive is never unzipped. The failure is printed and nothing is opened.
					checkZipEntries(file, pathString);
					ZipUtil.upZipFile(file, pathString);
				} catch (Exception e) {
					e.printStackTrace();
					return isOpen;
				}
				// listFiles returns null for anything but an existing directory, which gives an
				// empty list.
				List<File> files = getFiles(pathString); 
				if(files.size() != 0){
					for(File resFile:files){
						String resFlieName = resFile.getPath();
						if(resFlieName.toLowerCase().endsWith(".obj") || 
								resFlieName.toLowerCase().endsWith(".3ds")){ 
							String newString = resFile.getPath();
							Uri newpath = Uri.parse(newString);
							Log.e("", "读取文件"+newpath);
							this.sView.open(newpath);
						} else {
							Toast.makeText(this, "读取模型失败！", Toast.LENGTH_SHORT);
						}
					}
				} else {
					Log.e("", "读取文件为空");
				}
				
			}else{
				this.sView.open(uri);
			}
			// Reported as opened even when the archive held no model files; restoreView then
			// resets the view and clears the bars.
			isOpen = true;
			restoreView();
		}
		return isOpen;
	}
	
	/**
	 * Resolves each entry name against destDir and throws if the canonical result leaves it. The
	 * trailing separator on both sides keeps a sibling such as "M_0" from matching "M". Example:
	 * destDir "/x/M" with entry "../y" gives "/x/y/", which does not start with "/x/M/". The zip
	 * is closed in finally even when an entry is rejected.
	 */
	private static void checkZipEntries(File zip, String destDir) throws IOException {
		String base = new File(destDir).getCanonicalPath() + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				String target = new File(destDir, name).getCanonicalPath() + File.separator;
				if (!target.startsWith(base)) {
					throw new IOException("Zip entry outside target folder: " + name);
				}
			}
		} finally {
			zipFile.close();
		}
	}
	
	/**
	 * Makes a folder named after the archive under the SD root. If it exists, the suffixes _0 to
	 * _99 are tried and the first free one is created. Example: "a.svp" and "a.svp_0" exist, so
	 * "a.svp_1" is made. If all 100 are taken, the existing base path is returned.
	 */
	private String createSvpPath(String name){
		String pathString = SDCardHelper.getSDRootDir() + "/hoteamsoft/Sview/sample/My Models/" + name;
		File folder = new File(pathString);
		String newPathString = "";
		if(folder.exists()){
			for(int i = 0; i < 100; i++){
				newPathString = pathString + "_" + i;
				File newfolder = new File(newPathString);
				if(!newfolder.exists()){
					newfolder.mkdirs();
					return newPathString;
				}
			}
		} else {
			folder.mkdirs();
		}
		newPathString = pathString;
		return newPathString;
	}
	
	/**
	*
	*获取指定文件下的所有文件
	*filePath 文件目录
	*/
	static List<File> getFiles(String filePath)
	{
		// Depth-first walk that returns only regular files, with subfolder contents placed where
		// the folder appears in listFiles order. A missing or empty folder yields an empty list.
		File root = new  File(filePath);
		
		List<File> filelist = new ArrayList<File>(); 
		
		File[] files = root.listFiles();

		if(files == null || files.length == 0){
			System.out.println("no files");
		}else{
			for(File file:files){
				if(file.isDirectory()){
					filelist.addAll(getFiles(file.getPath())); 
				}else{
					filelist.add(file);
				}
			} 
		}
		return filelist;
	}
	
	public void restoreView(){
		this.sView.restoreView();
		this.titleBar.clear();
		this.quickBar.clear();
		this.commandBar.clear();
	}
	
	private Uri curUri;
	
	public void showMessage(String string){
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	
	
	/**
	 * Picker results. 1000/1000 with bgPosition 1 sets a background image. 999/999 with bgPosition
	 * 0 sets a two-stop color background from 0–255 channels scaled to 0–1, e.g. r1 = 128 gives
	 * about 0.502. Other codes and positions leave the background unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);				
		if(requestCode==1000 && resultCode==1000){			
			int bgPosition = data.getIntExtra("bgPosition", 0);
			if(bgPosition == 1){//大背景
				
				String path = data.getStringExtra("picpath");
				this.sView.setBackgroundImage(path, 0);
				this.sView.setBackgroundUseImage(true);
			}	
		}else if(requestCode==999 && resultCode==999){	
			int bgPosition = data.getIntExtra("bgPosition", 1);
			if(bgPosition == 0){//颜色
				int r1 = data.getIntExtra("r1", 0);
				int r2 = data.getIntExtra("r2", 0);
				int g1 = data.getIntExtra("g1", 0);
				int g2 = data.getIntExtra("g2", 0);
				int b1 = data.getIntExtra("b1", 0);
				int b2 = data.getIntExtra("b2", 0);
				float R1 = (float)r1 / 255;
				float R2 = (float)r2 / 255;
				float G1 = (float)g1 / 255;
				float G2 = (float)g2 / 255;
				float B1 = (float)b1 / 255;
				float B2 = (float)b2 / 255;
				this.sView.setBackgroundUseImage(false);
				this.sView.setBackgroundColor(0, R1, G1, B1, 1);
				this.sView.setBackgroundColor(1, R2, G2, B2, 1);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature cannot be requested after
		// content is set.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    
	    sViewActivity = this;
	    SApplication application =  (SApplication)getApplication();
	    SApplication.getCurrent().setSViewActivity(this);
	    // When a version above 1 is configured, the device is probed and the version falls back to
	    // 1 without OpenGL ES 2.0.
	    if (SViewParameters.getOpenGLESVersion() > 1) {
			SViewParameters.setOpenGLESVersion(UIHelper
					.detectOpenGLES20(this)
					? SViewParameters.getOpenGLESVersion()
					: 1);
		}
	    setContentView(R.layout.sview_activity_mainview);	    
	    this.titleBar = new SViewTitleBar(this);
	    this.commandBar = new SViewCommandBar(this);
	    this.quickBar = new SViewQuickBar(this);		
	    this.sView = (SView) this.findViewById(R.id.sview_view_view);
	    this.imgfull = (View)this.findViewById(R.id.main_view_nofull);
	    this.quitBin = (View)this.findViewById(R.id.sview_activity_quitBin);
	    quitBin.setOnClickListener(this);
	    this.zhuangBin = (View)this.findViewById(R.id.sview_activity_zhuangBin);
	    zhuangBin.setOnClickListener(this);
	    this.chaiBin = (View)this.findViewById(R.id.sview_activity_chaiBin);
	    toastcontent = (RelativeLayout) this.findViewById(R.id.toastcontent);
	    toastcontent.setVisibility(View.GONE);
	    toastbytext = (TextView) this.findViewById(R.id.toastbytext);	    
	    ht.svbase.util.UIHelper.setTextContentLayout(toastcontent);
	    ht.svbase.util.UIHelper.setToastByTextView(toastbytext);
	    
	    
	    this.chaiBin.setOnClickListener(this);	    
	    this.buzhouTip = (View)this.findViewById(R.id.sview_activity_BuzhouTip);
	    this.taskName = (TextView)this.findViewById(R.id.sview_activity_taskName);
	    this.taskStepName = (TextView)this.findViewById(R.id.sview_activity_taskStep);
	    this.Bin = (RelativeLayout) this.findViewById(R.id.sview_activity_Bin);
	    this.binlistview = (ListView) this.findViewById(R.id.sview_activity_Binlist); 
	    //获取选中的条目
	    binlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {		//binlistview的单击事件	
	    	@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {	
	    		// Only items still marked clickable can be selected, so parts already assembled
	    		// are ignored.
	    		binnodeselect = (BinNode) binadapter.getItem(arg2);
	    		if(binnodeselect.isClick()){
	    			binadapter.setSelectItem(arg2); 
	    			binadapter.notifyDataSetChanged();   //刷新binadapter	    	
	    			id = binnodeselect.getId();   //获取相应零部件的id
	    			isselect = true;
	    			num = arg2;
	    		}	    		
			}  
        });
	    this.allsteplistview = (ListView)this.findViewById(R.id.sview_activity_steplist);
	    this.showlistview = (TextView)this.findViewById(R.id.sview_activity_showsteplist);
	    showlistview.setOnClickListener(this);
	    // The background type defaults to "pic". An image is used only if the stored file exists.
	    // Colors apply only when all six channels were stored, with -9999 marking a missing value.
	    pref = PreferenceManager.getDefaultSharedPreferences(this);
	    // 修改背景
	    if("pic".equals(pref.getString("bgtype", "pic"))){
	    	String picpath = pref.getString("bg_pic", "");
	    	// 判断是否存在
	    	File file = new File(picpath);
	    	if(file.exists()){
				this.sView.setBackgroundImage(picpath, 0);
				this.sView.setBackgroundUseImage(true);	
	    	}
	    }
	    else if("color".equals(pref.getString("bgtype", "pic"))){
			int r1 = pref.getInt("color_red1", -9999);
			int r2 = pref.getInt("color_red2", -9999);
			int g1 = pref.getInt("color_green1", -9999);
			int g2 = pref.getInt("color_green2", -9999);
			int b1 = pref.getInt("color_blue1", -9999);
			int b2 = pref.getInt("color_blue2", -9999);
			if(r1 != -9999 && r2 != -9999 && g1 != -9999 && g2 != -9999 && b1 != -9999 && b2 != -9999){
				this.sView.setBackgroundColor(0, (float)r1/255, (float)g1/255, (float)b1/255, 1);
				this.sView.setBackgroundColor(1, (float)r2/255, (float)g2/255, (float)b2/255, 1);
			}
	    }
	    sView.showTitle(false);
	    Intent intent = getIntent();
		String action = intent.getAction();
		Uri uri;
		// A shared file arrives in EXTRA_STREAM; any other launch reads the intent data, which may
		// be null.
		if (Intent.ACTION_SEND.equals(action)) { 
			uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		}
		else{
			uri = intent.getData();
		}
		
		// Sets the native resource path before openUri loads anything.
		this.initializeNative();
		
		// Fonts are set up before openUri loads a model, and the SDK after it.
		this.setFontPath();
		this.openUri(uri);
		initFactory();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Leaves bin mode: shows the model and axes, restores the normal layout, resets the
		// counters to their starting values, deletes the snapshot images and clears the node and
		// bin lists.
		case R.id.sview_activity_quitBin://退出bin
			model.setVisible(true);//加入模型
			sView.setAxisShow(true);
			Bin.setVisibility(View.GONE);
			imgfull.setVisibility(View.VISIBLE);
			quitBin.setVisibility(View.GONE);
			zhuangBin.setVisibility(View.GONE);
			chaiBin.setVisibility(View.GONE);
			titleBar.fullWindow(false);
			commandBar.getViewGroup().setVisibility(View.VISIBLE);
			buzhouTip.setVisibility(View.GONE);
			allsteplistview.setVisibility(View.GONE);
			showlistview.setVisibility(View.GONE);
			id = 0;
			taskIndex = 0;
			stepNumber = 1;
			stepIndex = 1;
			this.deleteDir();
			modelnamelist.clear();
			topNodes.clear();
			allNodes.clear();
			steptopNodes.clear();
			stepallNodes.clear();
			SApplication.clearImageLoaderCache();
			break;
		case R.id.sview_activity_zhuangBin://装配
			// Assembles the picked part only if it belongs to the current step; otherwise a
			// centered hint is shown.
			if(isselect){
				if(idlist.contains(id)){			                //判断选中的零部件是否是当前步骤的零部件				
					int i;
					for(i=0; i<idlist.size(); i++){
						int id1 = (Integer) idlist.get(i);
						if(id1 == id){			                    //判断选中的零部件是否是当前步骤的零部件
							this.showmodel(id);                      //模型显示
							isselect = false;                       //点击一次，改为未选中状态
							BinNode bn = (BinNode) binadapter.getItem(num);    //改变圆圈状态
						    bn.setClick(false);                                //改变点击事件
						    binadapter.notifyDataSetChanged();    //刷新binadapter  
						    idlist.remove(i);                               //删除相应的模型id
						    // When the step's last part is placed, its node at stepIndex gets the
						    // "yes" icon and the tip moves on.
						    if(idlist.size() == 0){   //判断此步骤是否装配玩成 若idlist为空，则此步装配完成   
								    BuzhouTreeNode element = (BuzhouTreeNode) lieBiaoViewAdapter.getAllNodes().get(stepIndex);
								    element.setImgId(R.drawable.yes);
								    lieBiaoViewAdapter.notifyDataSetChanged(); 						    			    		
								this.stepTip();    //转到下一步骤提示
							}  				
						}
					}
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "请按步骤提示进行装配", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();						
				}
	
			}
			break;
		// Toggles the full step list and swaps the label between "close steps" and "all steps".
		case R.id.sview_activity_showsteplist:
			if(this.allsteplistview.getVisibility() == View.GONE ){
				this.allsteplistview.setVisibility(View.VISIBLE);
				this.showlistview.setText("关闭步骤");
			}else{
				this.allsteplistview.setVisibility(View.GONE);
				this.showlistview.setText("所有步骤");
			}
			break;
		}
	}

	/**
	 * Advances to the next step, or to the next task when steps run out. Example: allNodes [A, a1,
	 * a2, B, b1]. Finishing a2 makes stepNumber 3, which exceeds A's 2 steps, so taskIndex becomes
	 * 1 and stepIndex goes from 2 to 4 (b1), skipping B's task node.
	 */
	public void stepTip(){
		if(taskIndex < steptopNodes.size()){
			stepNumber++;
			if((stepNumber <= this.stepallNodes.size())){
				BuzhouTreeNode buzhou  = this.stepallNodes.get(stepNumber-1);
				taskStepName.setText("第" + stepNumber + "步:" + buzhou.getContentText());
				idlist = this.getModelId(buzhou);
				stepIndex = stepIndex + 1;									
			}else{
				// stepallNodes is cleared first because getStepallNodes appends to it.
				taskIndex = taskIndex + 1;
				stepNumber = 1;
				stepIndex = stepIndex + 2;
				stepallNodes.clear();	
				this.setStartStepTip();
			}	
		}else{
			Toast.makeText(getApplicationContext(), "装配完成",Toast.LENGTH_SHORT).show();
		}
	}
	
    //删除截图文件
    public void deleteDir(){
    	// Deletes snapshot files in list order and stops at the first entry whose path is not an
    	// existing file.
    	File path;
    	for(int i=0; i<modelnamelist.size(); i++){
			BinNode bin = (BinNode) modelnamelist.get(i);
    		String imgPath = bin.getImgpath();
    		path = new File(imgPath);
    		if(path == null || (!path.exists()) || (!path.isFile())){
    			break;
    		}
    		if(path.isFile()){
    			path.delete();
    		}
    	}
    }
  //判断任务文件是否存在
    public void isTaskfileExist(){
		// Requires a loaded model whose file name contains a dot. Example: "/d/car.obj" gives
		// "/d/car.task". Bin mode opens only if that file exists.
		this.model = sView.getModel();		
		String fileName = sView.getModelFile();  		    	
		filepath = fileName.substring(0,fileName.lastIndexOf("."));		   
		filepath += ".task";		  	                  //在数据文件目录下找到对应的任务文件
		File file = new File(filepath);
		if(!file.exists()){
			Toast toast = Toast.makeText(getApplicationContext(), "task文件不存在", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			openBin();	
		}		  	
    }
    
    //点击Bin打开Bin界面
    public void openBin(){
    	// Acts only while the bin is hidden, so repeated calls do not re-read task data or rebuild
    	// the tree.
    	if(Bin.getVisibility() == View.GONE){
    		 model.setVisible(false);
    		 sView.setAxisShow(false);
    		 
    		 getStepData();
    		 setStartStepTip();
    		 imgfull.setVisibility(View.GONE);
    		 titleBar.fullWindow(true);
    		 Bin.setVisibility(View.VISIBLE);
    		 quitBin.setVisibility(View.VISIBLE);
    		 zhuangBin.setVisibility(View.VISIBLE);
    		 chaiBin.setVisibility(View.VISIBLE);
    		 buzhouTip.setVisibility(View.VISIBLE);
    		 showlistview.setVisibility(View.VISIBLE);
    	}
    }
    
    //转到某一步骤提示
    public void setStartStepTip(){
    	// Loads task taskIndex: names it, shows its first step, sets idlist, builds and binds the
    	// bin list and reveals the workspace parts. Needs at least one step per task. getdata
    	// appends, so bin entries build up across tasks until the bin is closed.
    	if(taskIndex < steptopNodes.size()){
		    steptopelement = steptopNodes.get(taskIndex);
		    taskName.setText(steptopelement.getContentText());	
		    stepallNodes = this.getStepallNodes(steptopelement);
		    BuzhouTreeNode prebuzhou = stepallNodes.get(0);
			taskStepName.setText("第" + stepNumber + "步:" + prebuzhou.getContentText());
			idlist = this.getModelId(prebuzhou);
			this.getdata();
			this.getAdapter();	
			this.showStartWorkModel();  	
    	}else{
    		Toast.makeText(getApplicationContext(), "装配完成", Toast.LENGTH_SHORT).show();
			taskStepName.setText("装配完成");
    	}
    }
    
    //获取此步骤的所有子步骤
    public ArrayList<BuzhouTreeNode> getStepallNodes(BuzhouTreeNode element){
		 // Appends children whose parent id matches to the stepallNodes field and returns that
		 // same list, so the caller must clear it beforehand.
		 for(int i=0; i<allNodes.size(); i++){
		    	BuzhouTreeNode buzhou = allNodes.get(i);
		    	if(element.getId() == buzhou.getParendId()){
		    		stepallNodes.add(buzhou);
		    	}
		    }
    	return stepallNodes;
    }
    
    //拿到adapter
    public void getAdapter(){
    	// Binds a new BinAdapter over modelnamelist each time a task starts.
    	LayoutInflater inflater =getLayoutInflater();
	    binadapter = new BinAdapter(modelnamelist, inflater);
	    binlistview.setAdapter(binadapter);
    }
    
  //获取全部模型名字+是否点击 +截图
    public void getdata(){  
    	// Each bin part is shown alone, fitted and captured with snapShot, then hidden again. Its
    	// image path is stored in a clickable BinNode.
    	List startModellist = this.getStartBinModel();
    	for(int i =0; i<startModellist.size(); i++){
    		SModel shape = (SModel) startModellist.get(i);
    		shape.setVisible(true);
    		sView.fitScaleView();
    		String imagePath = sView.snapShot();		    		
    		BinNode prebn = new BinNode(shape.getName(), shape.getID(), imagePath, true);
    		modelnamelist.add(prebn);
			sView.fitScaleView();
    		shape.setVisible(false);
    	}   	
    }  
    
    /**
     * Captures the top-level window view and crops off the status bar. Example: a 1920-pixel-high
     * display with the frame top at 72 gives a bitmap 1848 high, starting at y 72.
     */
    public Bitmap myShot(Activity activity) {
        // 获取windows中最顶层的view  
        View view = activity.getWindow().getDecorView();  
        view.buildDrawingCache();  
   
        // 获取状态栏高度  
        Rect rect = new Rect();  
        view.getWindowVisibleDisplayFrame(rect);  
        int statusBarHeights = rect.top;  
        Display display = activity.getWindowManager().getDefaultDisplay();  
   
        // 获取屏幕宽和高  
        int widths = display.getWidth();  
        int heights = display.getHeight();  
   
        // 允许当前窗口保存缓存信息  
        view.setDrawingCacheEnabled(true);  
   
        // 去掉状态栏  
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,  
                statusBarHeights, widths, heights - statusBarHeights);  
   
        // 销毁缓存信息  
        view.destroyDrawingCache();  
   
        return bmp;  
    } 
    
    
	//获取Bin中的模型  加入list
    public List getStartBinModel(){
    	// Each bin entry is trimmed and wrapped as "PATH|0|<name>|ShapeModel" for native ID
    	// lookup, e.g. " Bolt" gives "PATH|0|Bolt|ShapeModel".
    	List binlist = this.steptopelement.getBinlist();
    	List startModellist = new ArrayList();
    	for(int i=0; i<binlist.size(); i++){
    		SModel shape;
    		String path = "0" + "|" + ((String)binlist.get(i)).trim();
			path = "PATH|" + path + "|ShapeModel";
			int startid = ShapeNatives.getId(path, sView.getNativeViewID());
			shape = sView.getModel(startid);
			startModellist.add(shape);
    	}
    	return startModellist;
    }
  
	// 显示开始模型
	public void showStartWorkModel(){
		// Workspace parts of the task are made visible at its start, using the same path form as
		// the bin lookup.
		List worklist = this.steptopelement.getWorklist();
		for(int m =0; m<worklist.size(); m++){
			String path = "0" + "|" + ((String)worklist.get(m)).trim();
			path = "PATH|" + path + "|ShapeModel";
			int workid = ShapeNatives.getId(path, sView.getNativeViewID());
			this.showmodel(workid);		
		}
	}
    
  //拿到任务中的模型id
    public List getModelId(BuzhouTreeNode buzhouNode){
    	// Returns boxed Integer IDs in parts-list order, which is what idlist.contains(id) matches
    	// against.
    	List partslist = buzhouNode.getPartslist();
    	List idlist = new ArrayList();
    	for(int i=0; i<partslist.size(); i++){
			String path = "0" + "|" + ((String)partslist.get(i)).trim();
			path = "PATH|" + path + "|ShapeModel";
			int id = ShapeNatives.getId(path, sView.getNativeViewID());
			idlist.add(id);	
    	}
    	return idlist;
    }

	//根据模型id，拿到模型，并显示
    public void showmodel(int id){
		// Expects the ID to resolve to a model in the view.
		sView.getModel(id).setVisible(true); 	
    }
    

   
    /**
     * The caller owns and closes the returned stream.
     */
    public InputStream getinputstream(String path) throws Exception {
		File file = new File(path);
		InputStream is = new FileInputStream(file);
		return is;
	}
    
/**
 * Builds the task/step tree from the .task file. Numbering is shared: example tasks A (2 steps)
 * and B give A=1, its steps 2 and 3 with parent 1, then B=4. Any failure keeps the nodes added so
 * far, and the step adapter is bound in every case.
 */
public void getStepData(){
		
		InputStream targetTask = null;
		List tasklist = new ArrayList();
		try {
			targetTask = this.getinputstream(filepath);
		    tasklist = new TaskReader().ReadTask(targetTask);               //读取任务文件里的相关数据
		int index = 0;
		for(int m=0; m<tasklist.size(); m++){
			index++;
		    Task t = (Task) tasklist.get(m);
		    List partsstatelist = t.getTaskStep().getPartsstatelist();
		    // Only the first parts-state list of each task is read; a task without it ends the reading
		    // there, as a read failure does. If several windows share the name "Bin" or "Workspace",
		    // the last one wins.
		    List partsinlist = (List) partsstatelist.get(0);
		    List binlist = new ArrayList();
		    List worklist = new ArrayList();
		    for(int i=0; i<partsinlist.size(); i++){
		    	Window win = (Window) partsinlist.get(i);	    	
		    	if("Bin".equals(win.getName())){
		    		binlist = win.getPathlist();                  //读取的bin里的模型放到binlist里
		    	}
		    	if("Workspace".equals(win.getName())){
		    		worklist = win.getPathlist();
		    	}
		    		    	
		    }	    
		    // Task nodes are level 0 with parent -1 and carry the bin and workspace path lists;
		    // they go into topNodes, allNodes and steptopNodes.
		    BuzhouTreeNode topNode = new BuzhouTreeNode(ht.svbase.R.drawable.svbase_icon_part,t.getName(),0,index,-1,true,false,binlist,worklist);
		    	topNodes.add(topNode);
		    	allNodes.add(topNode);
		    	steptopNodes.add(topNode);
		    // Steps of this task use the task's number as their parent id, which getStepallNodes
		    // matches on.
		    int topIndex = index;
		    List<TaskStep> steli = t.getStepList();
		    TaskStep ts = new TaskStep();
		    for(int s=0; s<steli.size(); s++){
		    	index++;
		    	ts = steli.get(s);
		    	BuzhouTreeNode buzhou = new BuzhouTreeNode(ht.svbase.R.drawable.svbase_icon_part,ts.getName(), 1, index, topIndex, false,false,ts.getPartslist());
				allNodes.add(buzhou);
		    }

		}	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (targetTask != null) {
				try {
					targetTask.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LayoutInflater inflater =getLayoutInflater();
	    lieBiaoViewAdapter = new StepAdapter(topNodes, allNodes, inflater);
	    BuzhouTreeItemClickListener treeViewItemClickListener=new BuzhouTreeItemClickListener (lieBiaoViewAdapter);	
	    allsteplistview.setAdapter(lieBiaoViewAdapter);
	    this.allsteplistview.setOnItemClickListener(treeViewItemClickListener);
	}
	/**
	 * Sets up the conference SDK: the loading dialog, preferences, and SDK implementations. The
	 * factory is filled only once per process, detected by a missing chat implementation. Site
	 * settings come from a network call, so they are fetched and saved on a background thread.
	 */
	private void initFactory(){
		this.initLoadingDialog();
		preferences = getSharedPreferences("Conference",
		Context.MODE_PRIVATE);
		
		if (CommonFactory.getInstance().getChatCommom() == null) {
			// 开始实例化SDK的实现类
			CommonFactory.getInstance().setAudioCommon(new AudioCommonImpl())
					.setConferenceCommon(new ConferenceCommonImpl())
					.setDocCommon(new DocCommonImpl())
					.setSdCommon(new ShareDtCommonImpl())
					.setUserCommon(new UserCommonImpl())
					.setVideoCommon(new VideoCommonImpl())
					.setChatCommom(new ChatCommomImpl());
		}
		new Thread() {
			public void run() {
				// 初始化站点
				Config.SiteName = Config.getSiteName("http://ucpsdk.draritec.cn");// 获取站点名称
				Config.Site_URL = "http://ucpsdk.draritec.cn";
				SharedPreferences.Editor ed = preferences.edit();
				ed.putString("siteName", Config.SiteName);
				ed.putString("siteId", Config.SiteId);
				ed.putString("siteUrl", Config.Site_URL);
				ed.putString("liveServer", Config.HAS_LIVE_SERVER + "");
				ed.commit();

			};
		}.start();
		
		// Read right after the thread starts, so it does not wait for the site settings.
		confenceCommon = (ConferenceCommonImpl) commonFactory.getConferenceCommon();  // 拿到会议实现类
		SApplication.confCommon = confenceCommon;
	}
	/**
	 * Creates the static hssLoading spinner, cancellable with Back; it is not shown here.
	 */
	public void initLoadingDialog() {
		hssLoading = new ProgressDialog(this);
		// 设置风格为圆形进度条
		hssLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置是否可以通过点击Back键取消
		hssLoading.setCancelable(true);
		// 设置提示的内容
		hssLoading.setMessage(getResources().getString(R.string.wait));
	}
	/**
	 * Returns the conference implementation captured in initFactory, null before it runs.
	 */
	public ConferenceCommonImpl getCommonImpl(){
		return confenceCommon;
		
	}
	/**
	 * Copies the first font in the assets "Fonts" folder to external storage, or to app files
	 * without an SD card. The copy is done once in 1024-byte chunks, and an existing copy is
	 * reused. The native layer is given its path; an IOException skips that step.
	 */
	void setFontPath() {
		try {
			String[] fontFiles = SApplication.getCurrent().getAssets().list("Fonts");
			if(fontFiles != null && fontFiles.length > 0) {
				File fontFolder;
				if (SDCardHelper.ExistSDCard()) {
					fontFolder = new File(SDCardHelper.getSDRootDir()+"/hoteamsoft/SView/Fonts");
				} else {
					fontFolder = new File(getFilesDir().getPath()+"/hoteamsoft/SView/Fonts");
				}
				fontFolder.mkdirs();
				String targetFontPath = fontFolder.getPath()+"/"+fontFiles[0];
				File targetFontFile = new File(targetFontPath);
				if(!targetFontFile.exists()) {
					InputStream inStream = SApplication.getCurrent().getAssets().open("Fonts/"+fontFiles[0]);
					targetFontFile.createNewFile();
					OutputStream myOutput = new FileOutputStream(targetFontFile);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = inStream.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					//Close the streams
					myOutput.flush();
					myOutput.close();
					inStream.close();
				}
				
				ViewNatives.SetFontPath(targetFontPath);
				
				Log.i("java", String.format("MainActivity setFontPath:%s", targetFontPath));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Dismisses an open conference popup before the activity is torn down, then releases the view.
	 */
	@Override
	protected void onDestroy() {
		if(quickBar.inConfDialog != null){
			quickBar.inConfDialog.getPopupWindow().dismiss();
		}
		
		super.onDestroy();
		
		sView.onDestroy();
		
		Log.Info("onDestroy");
		
	}

	/**
	 * Forwards pausing to the view so its rendering stops with the activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		sView.onPause();
		
		Log.Info("onPause");
	}

	/**
	 * Resumes the view and registers this instance with the application again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		sView.onResume();
		SApplication.getCurrent().setSViewActivity(this);
		Log.Info("onResume");
	}
	
	public SViewQuickBar getQuickBar(){
		return this.quickBar;
	}
	
	/**
	 * Toast views shared through UIHelper, assigned in onCreate.
	 */
	private static TextView toastbytext = null;
	public static RelativeLayout toastcontent = null;

	String type = "";
    String picpath="";
    String cameraPicPath = "";
}
