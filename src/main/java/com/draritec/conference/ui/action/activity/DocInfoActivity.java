/*
 * Lists the conference's shared documents: initListData copies the DocCommonImpl document map, in
 * insertion order, into the static filesList that DocAdapter displays. The list refreshes when the
 * handler gets message 1001 (full reload with a new adapter) or 1002 (one document appended), and
 * when the update-file broadcast arrives. Tapping a row opens DetailDocActivity on a file path
 * built from the title. The add-file menu slides in and launches ImageActivity for camera or
 * gallery, and the conference-leave broadcast finishes the activity.
 */
package com.draritec.conference.ui.action.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.draritec.conference.ui.adapter.DocAdapter;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.domain.DocBean;
import com.infowarelabsdk.conference.domain.UserBean;

import seltetix.inforcenter.smartpdm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 共享文件列表页面
 * 
 */
public class DocInfoActivity extends BaseActivity implements View.OnClickListener {

	private DocCommonImpl docCommon; // 文件列控制类
	protected CommonFactory commonFactory; // 工厂

	private LinkedHashMap<Integer, DocBean> docMap; // 文件表
	/**
	 * Shallow copy of docMap that the loop iterates, so changes to docMap during the loop do not
	 * disturb it.
	 */
	private LinkedHashMap<Integer, DocBean> sample; // 临时表
	private Iterator iterator; // 迭代器

	UserBean userBean = null; // 用户bean
	DocAdapter docAdapter;
	ListView docList;
	Intent intent;

	Bundle bundle;

	/**
	 * Static and recreated in onCreate. initListData clears and refills this same list so the
	 * adapter holding it sees the changes.
	 */
	public static ArrayList<DocBean> filesList; // 文件列表展示list

	public static boolean isShowMenu = false; // 判断菜单是否显示
	public static boolean isShareImageOpen = false; // 判断是否可以进行图片分享
	View addFileV, closeV, cameraV, photoV;
	public LinearLayout shareMenu;// 添加文件的显示控制菜单
	private TranslateAnimation upAnimation;// 向上平行动画
	private TranslateAnimation downAnimation;// 向下平行动画
	Intent detailIntent;// 查看文件详情intent

	private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_TAKEPHOTO = 2;// 拍照
	String picName = "";
	private BroadcastReceiver updateFileReceiver, confLeaveReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inconf_doc);
		filesList = new ArrayList<DocBean>();
		commonFactory = CommonFactory.getInstance();
		detailIntent = new Intent(DocInfoActivity.this, DetailDocActivity.class);

		// Static flags survive a previous instance, so the menu state is reset here.
		isShowMenu = false;

		docCommon = (DocCommonImpl) commonFactory.getDocCommon();
		// Handler set before the first load so document messages reach this activity.
		docCommon.setHandler(docHandler);

		addFileV = (View) findViewById(R.id.tv_inconf_addfile);
		addFileV.setOnClickListener(DocInfoActivity.this);
		closeV = (View) findViewById(R.id.id_close_button);
		closeV.setOnClickListener(DocInfoActivity.this);
		shareMenu = (LinearLayout) findViewById(R.id.shareMenu);

		initListData();

		docList = (ListView) findViewById(R.id.id_docList);
		docAdapter = new DocAdapter(this, filesList, docCommon);

		docList.setAdapter(docAdapter);

		docList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击看图片
				picName = filesList.get(position).getTitle().split("~~")[0];
				if (picName.startsWith("iOS")) {
					detailIntent.putExtra("picPath", Environment
							.getExternalStorageDirectory()
							+ "/hoteamsoft/SView/docs/" + picName + ".png");
				} else {
					detailIntent.putExtra("picPath", Environment
							.getExternalStorageDirectory()
							+ "/hoteamsoft/SView/docs/" + picName);
				}

				startActivity(detailIntent);
			}
		});

		cameraV = (View) findViewById(R.id.share_menu_camera);
		cameraV.setOnClickListener(DocInfoActivity.this);
		photoV = (View) findViewById(R.id.share_menu_photo);
		photoV.setOnClickListener(DocInfoActivity.this);

		// 监听新文件加入
		IntentFilter updateFileIntent = new IntentFilter(
				"self.android.intent.action.updateFile");
		registerReceiver(updateFileReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Hides the add menu, then rebuilds and redraws the list.
				dismissMenu();
				initListData();
				docAdapter.notifyDataSetChanged();
			}
		}, updateFileIntent);
		/**
		 * 监听会议结束
		 */
		registerReceiver(confLeaveReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		}, new IntentFilter("self.android.intent.action.confLeave"));
	}

	public void initListData() {
		Log.d("hoteamsoft", "initListData");

		// Cleared first, so a null or empty map leaves an empty list.
		filesList.clear();
		docMap = docCommon.getDocMap();
		if (docMap == null || docMap.isEmpty()) {
			return;
		}

		sample = (LinkedHashMap<Integer, DocBean>) docMap.clone();

		iterator = sample.entrySet().iterator();
		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();
			DocBean doc = (DocBean) entry.getValue();
			filesList.add(doc);
		}

	}

	/**
	 * 后台文件监听
	 */
	private Handler docHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Log.d("hoteamsoft", "DOC_SHOW");
				// Full reload: the list is rebuilt and a new adapter is set.
				initListData();
				docAdapter = new DocAdapter(DocInfoActivity.this, filesList,
						docCommon);
				docList.setAdapter(docAdapter);
				break;
			case 1002:
				DocBean doc = (DocBean) msg.obj;
				// contains uses DocBean.equals, so a document already listed is not added twice.
				if (!filesList.contains(doc)) {
					filesList.add(doc);
					docAdapter.notifyDataSetChanged();
					Log.d("hoteamsoft", "Doc_OPEN" + doc.getDocID());
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_close_button) {
			finish();
		} else if (v.getId() == R.id.tv_inconf_addfile) {
			if (isShowMenu) {
				dismissMenu();
			} else {
				showMenu();
			}
		} else if (v.getId() == R.id.share_menu_camera) {
			addImageShare(PHOTO_REQUEST_TAKEPHOTO);
		} else if (v.getId() == R.id.share_menu_photo) {
			addImageShare(PHOTO_REQUEST_GALLERY);
		}
	}

	/**
	 * 判断sence卡存在与否
	 * 
	 * @param which
	 */
	private void addImageShare(int which) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			intent = new Intent();
			bundle = new Bundle();
			// The request code travels as a string, "1" for gallery or "2" for camera. Camera also
			// sets the static isShareImageOpen and passes isCameraOpen false. Without mounted
			// external storage, only a toast is shown.
			bundle.putString("flag", String.valueOf(which));
			//相机打开
			if (which == PHOTO_REQUEST_TAKEPHOTO) {
				isShareImageOpen = true;
				bundle.putBoolean("isCameraOpen", false);
			}
			intent.setClass(DocInfoActivity.this, ImageActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(DocInfoActivity.this, "没有找到SD卡", 1).show();
		}
	}

	/**
	 * 显示菜单
	 */
	public void showMenu() {
		isShowMenu = true;
		shareMenu.setVisibility(View.VISIBLE);
		// The animation is built once from the menu height at the first call and reused. It slides
		// the menu up from one menu height below into place over 500 ms.
		if (upAnimation == null) {
			upAnimation = new TranslateAnimation(0, 0, shareMenu.getHeight(),
					0);// 向上平行动画
			upAnimation.setDuration(500);// 动画持续时间
		}
		shareMenu.startAnimation(upAnimation);
	}

	/**
	 * 隐藏菜单
	 */
	public void dismissMenu() {
		isShowMenu = false;
		if (downAnimation == null) {
			downAnimation = new TranslateAnimation(0, 0, 0, shareMenu
					.getHeight());
			downAnimation.setDuration(500);// 动画持续时间
		}
		shareMenu.startAnimation(downAnimation);
		// Set right after the animation starts; INVISIBLE keeps the menu's layout space.
		shareMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate.
		unregisterReceiver(updateFileReceiver);
		unregisterReceiver(confLeaveReceiver);
		super.onDestroy();
	}
}
