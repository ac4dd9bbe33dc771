/*
 * Side panel with four lists selected by viewID: the assembly tree (0), the model's saved views
 * (1), notes (2) and a step list (3). setLayoutState shows the selected list and hides the others.
 * Each onShow builds fresh adapters, and it builds the step list by parsing a task file from the
 * SD card root into a flat list of task and step nodes. The views tab can add, remove and refresh
 * saved views, and it takes a small preview snapshot for each new one. A search field runs name
 * searches on the model, with focus and the soft keyboard toggled by hand around it.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.training.Task;
import ht.sview.training.TaskReader;
import ht.sview.training.TaskStep;
import ht.sview.training.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AssemblyDialog extends SViewDialog {

	private SView sview;
	
	private View assemblyView;
	private ListView assemblyList;

	private View modelView;
	private View modelViewToolbar;
	private ListView modleViewList;
	
	private View liebiaoView;
	private ListView lieBiaoViewList;
	
	private View noteView;
	private ListView noteViewList;
	
	private EditText editText = null;
	private LinearLayout searchlLayout = null;
	private LinearLayout searchopera =null;
	String newViewName;
	
	
	/**
	 * Selected tab: 0 assembly, 1 views, 2 notes, 3 steps; it starts on the assembly tree.
	 */
	private int viewID = 0;
	
	private AssemblyTreeAdapter assemblyAdapter;
	ModelViewAdapter modelViewAdapter;
	
	private StepAdapter lieBiaoViewAdapter;
	public AssemblyDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_assembly);

		this.sview = sview;

		initialize();
	}
	
	//添加一个视图
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public void addView(){
		// Without a loaded model there is nothing to attach a view to, so the call does nothing.
		if(sview.getModel()==null) return;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH-mm-ss");
		// The name comes from the current time, with dashes instead of colons. The same name
		// becomes the preview's file name, so it must be set before addPreViewPNG runs.
		newViewName = String.format("%s", sdf.format(new Date()));
		sview.addModelView(newViewName);
		//增加preview;
		addPreViewPNG();
		
		// The adapter is normally built in onShow; this covers a call made before the dialog was
		// first shown.
		if(modelViewAdapter==null){
			modelViewAdapter = new ModelViewAdapter(getContext(), sview);
		}
		
		modelViewAdapter.refresh();
	}
	//根据添加的视图名称自动添加preview;
	public void addPreViewPNG(){
		
		
		String perviewpath = 
				SDCardHelper.getSDRootDir()+"/hoteamsoft/Sview/sample/perview/"+newViewName+".png";
		// The scale is written into the shared SView parameters, and this method does not put the
		// earlier value back.
		sview.getConfigure().getParameters().SnapShotScale = 0.1f;
		 
		sview.snapPreShot(perviewpath);
	}
	//关闭对话框时响应事件;
	@Override
	public void onHide() {
		// The tree adapter exists only after onShow, hence the null check.
		if (assemblyAdapter != null)
			assemblyAdapter.removeSelectorListener();
		sview.refresh();
	}
	
	@Override
	public void refresh() {
		// Assumes onShow has already created both adapters.
		assemblyAdapter.refresh();
		modelViewAdapter.refresh();
	}

	@Override
	public void reMeasureSize() {
		// A quarter of the SView width but at least 300: 1000 gives 250, which is raised to 300;
		// 2000 gives 500. Height is the SView's height minus the title bar.
		int w = sview.getWidth() / 4;
		if(w<300) w = 300;
		
		setSize(w, sview.getHeight() - SApplication.getCurrent().getSViewActivity().getTitleBar().getViewGroup().getHeight());
	}
	
	
	///删除一个视图
	public void removeView() {
		if(sview.getModel()==null) return;
		
		// The selection comes from the views adapter. With no view for that id a hint is shown,
		// and the default view is refused.
		int viewID = modelViewAdapter.getSelModelViewID();
		SModelView mv = sview.getModel().getView(viewID);
		if(mv==null) {
			sview.showMessage(getContext().getResources().getString(R.string.selViewTip));
		}else if(mv.getViewType() != SModelViewType.DefaultView){
			sview.removeModelView(viewID);
			
			modelViewAdapter.refresh();
		}else{
			sview.showMessage(getContext().getResources().getString(R.string.defaultViewDeleteTip));
		}
	}
	
	public void renameView() {
		if(sview.getModel()==null) return;
		
		// Only refreshes the list; no name is changed here.
		modelViewAdapter.refresh();
	}
	
	/**
	 * 取消输入框焦点并隐藏软键盘
	 */
	private void removeEditFocus(){
		
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		// The popup window must also lose focus, and update applies the change to the window
		// already showing.
		getPopupWindow().setFocusable(false);
		getPopupWindow().update();
		
		// Hides the keyboard 500 ms later on a timer thread. Each call creates a new Timer, which
		// ends its thread after the task.
		final Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
             public void run() {  
                  InputMethodManager imManager = (InputMethodManager)sview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                  imManager.hideSoftInputFromWindow(sview.getWindowToken(), 0); 
                  timer.cancel();
                 }  
             }, 500); 
         
	}
	
	private void searchAll(){
		this.removeEditFocus();
		
		// Searches the whole model for shapes whose names contain the typed text.
		sview.getModelView().getSearch().searchAllFromNameContain(editText.getText().toString());
	}
	private void searchConfig(){
		this.removeEditFocus();
		
	}
	private void searchNext(){
		this.removeEditFocus();
		
		// Steps forward from the current match using the same text; searchPri below steps
		// backward.
		sview.getModelView().getSearch().searchNextShape(editText.getText().toString());
	}
	private void searchPri(){
		this.removeEditFocus();
		
		sview.getModelView().getSearch().searchPriShape(editText.getText().toString());
	}
	private void setEditeFocus(){
		// The popup is made focusable first, because a non-focusable popup window does not pass
		// keyboard input to the EditText.
		getPopupWindow().setFocusable(true);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		
		// The keyboard is forced open 500 ms later on a one-shot Timer thread, which cancels
		// itself after running.
		final Timer timer = new Timer();
        timer.schedule(new TimerTask() {  
             public void run() {     
              InputMethodManager imManager = (InputMethodManager)sview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              imManager.showSoftInput(sview, InputMethodManager.SHOW_FORCED);
              imManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
              timer.cancel();
                  }  
                  
             }, 500); 
        getPopupWindow().update();
	}
	private void showSearchView(){
		// Toggles the search options row and moves focus to match it.
		if(searchopera.getVisibility()==View.VISIBLE){
			searchopera.setVisibility(View.GONE);
			removeEditFocus();
		}else{
			searchopera.setVisibility(View.VISIBLE);
			setEditeFocus();
		}
	}
	protected void initialize() {

		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_closebutton));
		
		assemblyView = dialog.findViewById(R.id.sview_viewdialog_assemblyview);
		addClickHandle(assemblyView);
		
		modelView = dialog.findViewById(R.id.sview_viewdialog_modelview);
		addClickHandle(modelView);
		
		
		liebiaoView = dialog.findViewById(R.id.sview_viewdialog_liebiaoview);
		addClickHandle(liebiaoView);
		
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_remove_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_add_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_rename_button));
		addClickHandle(dialog.findViewById(R.id.sview_searchdialog_search_button));
		addClickHandle(dialog.findViewById(R.id.sview_searchdialog_searchnext_button));
		addClickHandle(dialog.findViewById(R.id.sview_searchdialog_searchnpri_button));
		modelViewToolbar = dialog.findViewById(R.id.sview_viewdialog_toolbar);
		assemblyList = (ListView) dialog.findViewById(R.id.sview_viewdialog_assemblylist);
		modleViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_pmilist);
		lieBiaoViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_lieBiaolist);
		noteViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_notelist);

		searchopera=(LinearLayout) dialog.findViewById(R.id.sview_viewdialog_search_opera);
		searchlLayout =(LinearLayout) dialog.findViewById(R.id.sview_viewdialog_search);
		editText = (EditText)dialog.findViewById(R.id.sview_edittext_searchcontext); 
		
		
// Alternates on each press: the first touch-down gives the field focus and opens the keyboard, and
// the next one clears focus and hides it. Returning true consumes every event, so the EditText's
// own touch handling does not run.
class ButtonOnClickLicer implements View.OnTouchListener{
			
			private int editTouchStep = 0;
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(editTouchStep == 0){
						editTouchStep++;
						setEditeFocus();
					}else{
						editTouchStep = 0;
						removeEditFocus();
					}

				}
				return true;
			}
	
	  }
		editText.setOnTouchListener(new ButtonOnClickLicer());
	}
		
		
	
	@Override
	protected void onClickHandle(View view) {
		switch (view.getId()) {
		case R.id.sview_viewdialog_assemblyview:  //模型浏览
			viewID = 0;
			setLayoutState();
			break;

		case R.id.sview_viewdialog_modelview:  //视图浏览
			viewID = 1;
			// Refreshed on entering the tab, so views added or removed since then are listed.
			modelViewAdapter.refresh();
			setLayoutState();
			break;
			
		case R.id.sview_viewdialog_liebiaoview:  //步骤列表
			viewID = 3;
			setLayoutState();
			break;
			
		case R.id.sview_viewdialog_closebutton:  //关闭按钮
			Hide();
			break;
		case R.id.sview_searchdialog_search_button:  //查询
			searchAll();
			break;
		case R.id.sview_searchdialog_searchnext_button:  //顺查
			searchNext();
			break;
		case R.id.sview_searchdialog_searchnpri_button:  //逆查
			searchPri();
			break;
		case R.id.sview_searchdialog_searchconfig_button:  //配置
			searchConfig();
			break;
		case R.id.sview_viewdialog_remove_button:  
			removeView();
			break;
		case R.id.sview_viewdialog_add_button:  
			addView();
			break;
		case R.id.sview_viewdialog_rename_button:  
			renameView();
			break;
		}
	}

	
	/**
	 * Opens reducer.asm.task at the SD card root; a missing file throws, and onShow catches it.
	 */
	public InputStream getinputstream() throws Exception{

		File file=new File(SDCardHelper.getSDRootDir()+"/reducer.asm.task");
		
			
			
		InputStream is=new FileInputStream(file);

		
		return is;
	}

   
    @Override
    protected void onShow() {
    	// New adapters on every show; the assembly adapter is also given the list view it fills.
    	assemblyAdapter = new AssemblyTreeAdapter(getContext(), sview, assemblyList);
        assemblyList.setAdapter(assemblyAdapter);
        
        modelViewAdapter = new ModelViewAdapter(getContext(), sview);
        modleViewList.setAdapter(modelViewAdapter); 
   
        TaskReader t = new TaskReader();
        
        List<Task> taskList1 = new ArrayList<Task>();
		// If reading fails, the list stays empty and the step tab shows nothing.
		try {
			taskList1 = t.ReadTask(getinputstream());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		List<BuzhouTreeNode> parentNodes = new ArrayList<BuzhouTreeNode>();
		List<BuzhouTreeNode> NodeList = new ArrayList<BuzhouTreeNode>();
		// Running id shared by tasks and steps in display order. A task with two steps gets id 1
		// and its steps get 2 and 3; the next task gets 4.
		int a=0;
		
		
	   for(int m =0;m<taskList1.size();m++){
		 a++;
		  Task t1 = taskList1.get(m);
		 //获得设置区导入的零件
		 List<List<Window>> partsstateliststate = t1.getTaskStep().getPartsstatelist();
		 // Only the first state list is read. A task with none gets an empty list.
		 List<Window> partsinstatelist = (partsstateliststate == null || partsstateliststate.isEmpty()) ? new ArrayList<Window>() : partsstateliststate.get(0);
		List<String> binlist = new ArrayList<String>();
		 List<String> worklist = new ArrayList<String>();
		// If several windows share a name, the last one wins; a missing Bin or Workspace leaves an
		// empty list.
		for(int i=0;i<partsinstatelist.size();i++){
			Window win = partsinstatelist.get(i);
			//获得bin区零件
			if("Bin".equals(win.getName())){
				 binlist = win.getPathlist();
			}
			//获得工作区零件
			if("Workspace".equals(win.getName())){
				 worklist = win.getPathlist();
			}	
		}
		
				
		
		
		// Task nodes sit at level 0 with parent -1 and go into both lists; parentNodes holds tasks
		// only.
		BuzhouTreeNode buzhou1 = new BuzhouTreeNode(ht.svbase.R.drawable.svbase_icon_part, t1.getName(), 0, a, -1, true, false,binlist,worklist);
		parentNodes.add(buzhou1);
		NodeList.add(buzhou1);
		// Saved so that each step below records its task's id as its parent.
		int b=a;
		List<TaskStep> steli=t1.getStepList();
		TaskStep ts = new TaskStep();
			// Step nodes sit at level 1, carry their own parts list, and go into NodeList only.
			for(int n = 0;n<steli.size();n++){
				a++;
				ts = steli.get(n);
				//获得任务零件
				
				BuzhouTreeNode buzhou = new BuzhouTreeNode(ht.svbase.R.drawable.svbase_icon_part, ts.getName(), 1, a, b, false, false, ts.getPartslist());
				
				NodeList.add(buzhou);
			}	
	   }
		    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    lieBiaoViewAdapter = new StepAdapter(parentNodes, NodeList, inflater);
		   
	        
		    
			// The click listener works on the same adapter that the list displays.
			BuzhouTreeItemClickListener treeViewItemClickListener = new BuzhouTreeItemClickListener(lieBiaoViewAdapter);
			lieBiaoViewList.setAdapter(lieBiaoViewAdapter);  
			lieBiaoViewList.setOnItemClickListener(treeViewItemClickListener);
	}

	@Override
	protected void setLayoutState() {

		// The search bar is set only for tabs 0 and 1; tabs 2 and 3 keep whatever visibility it
		// had before.
		if(viewID == 0) {
			assemblyView.setPressed(true);
			assemblyList.setVisibility(View.VISIBLE);
		
			modelView.setPressed(false);
			modleViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.GONE);
			liebiaoView.setPressed(false);
			lieBiaoViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
			searchlLayout.setVisibility(View.VISIBLE);
		}else if(viewID==1) {
			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
		
			modelView.setPressed(true);
			modleViewList.setVisibility(View.VISIBLE);
			searchlLayout.setVisibility(View.GONE);
			noteViewList.setVisibility(View.GONE);
			liebiaoView.setPressed(false);
			lieBiaoViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.VISIBLE);
		}else if(viewID==2) {  //批注视图
			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
		
			modelView.setPressed(false);
			modleViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.VISIBLE);
			liebiaoView.setPressed(false);
			lieBiaoViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
		}else if(viewID==3) {  //步骤列表
			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
		
			modelView.setPressed(false);
			modleViewList.setVisibility(View.GONE);
			 liebiaoView.setPressed(true);
			 lieBiaoViewList.setVisibility(View.VISIBLE);
				noteViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
		}
	}



	
}
