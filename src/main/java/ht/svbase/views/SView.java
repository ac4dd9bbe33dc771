/*
 * Hosts a native 3D model viewer inside an Android FrameLayout, together with a title bar, a
 * toolbar area and a content area. The init method creates a native view ID and picks a model view
 * class from the OpenGL ES version. It then inflates the layout and places the title bar and model
 * view in it. Most public methods forward to that model view or to the native bindings, passing
 * nativeViewID. Animation calls are gated by the isStartAvi flag, and view-list changes reach
 * registered listeners as message codes posted through a Handler. The host Activity must forward
 * onPause, onResume and onDestroy so native resources are saved, resumed and released.
 */
package ht.svbase.views;

import android.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import ht.svbase.command.SCommandManager;
import ht.svbase.macro.MacrosManager;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SFileInfo;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.AnimationNatives;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.NoteManager;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ImageHelper;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * @ClassName SView
 * @Description 常用公開方法
 */
@SuppressLint("DefaultLocale")
public class SView extends FrameLayout implements ISView {

    /**
     * Each constructor runs init after the superclass constructor, so the native view,
     * configuration and layout exist before the view is used.
     */
    public SView(Context context) {
        super(context);
        init();
    }

    public SView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 类标识
     */
    public static final String Name = "SView";
    /** 上下文 */
    private Context context;
    /** 配置管理 */
    private Configure configure;
    /** 设备类型 0,表示Tablet;1,表示Phone */
    private int deviceType = -1;
    /** 文件信息 */
    private SFileInfo fileInfo = null;
    /** 是否显示标题栏 */
    private boolean isShowTitlebar = false;
    /** 是否显示工具栏 */
    private boolean isShowToolbar = false;

    /** 是否开始播放动画,判断动画是不是已经打开了 */
    private boolean isStartAvi = false;
    /** 测量管理(类) */
    private MeasureManager measureManager;
    /** 标注管理(类) */
    private NoteManager noteManager;
    /** 模型视图指针 */
    private IModelView modelView;
    /** 模型文件 */
    private String modelFile;
    /** 模型预览图 */
    private String previewFile;
    /** 模型动画文件 */
    private String aviFile;
    /** 视图事件监听列表 */
    private List<SViewListener> listeners = new ArrayList<SViewListener>();

    /** 命令管理(类) */
    private SCommandManager commandManage;
    /** 标题栏 */
    private SViewTitlebar titlebar;
    /** 工具栏 */
    private SViewToolbar toolbar;
    /**
     * ViewNatives.createView 返回的C++三维视图ID
     */
    private int nativeViewID = -1;

    /**
     * 相机状态变化监听器
     */
    private SViewListener cameraStateChangedListener = null;
    /**
     * 图元属性改变监听器
     */
    private SViewListener shapeStateChangedListener = null;

    /**
     * SDK版本号，目前1.3
     */
    private String version = "1.3";
    /**
     * 处理view级事件响应
     */
    @SuppressLint("HandlerLeak")
    Handler myhandler = new Handler() {
        // Runs on the Handler's looper thread after fireEvent posts a code, so listeners are
        // called later, not inside the call that fired the event.
        @Override
        public void handleMessage(Message msg) {
            try {
                // The iterator walks a copy of the list, so a listener may add or remove listeners
                // from inside onHandle. A listener that throws does not keep later listeners from
                // receiving the event.
                ListIterator<SViewListener> iterator = new ArrayList<SViewListener>(listeners)
                        .listIterator();
                // Only codes 2, 8 and 10 reach listeners. Cases 2 and 8 fall through to 10, and
                // all three deliver a new SViewEvent carrying the same code. Any other code is
                // dropped silently.
                switch (msg.what) {
                    case 2:
                    case 8:
                        /* 所有模型数据列表变更 */
                    case 10:
                        while (iterator.hasNext()) {
                            try {
                                iterator.next().onHandle(SView.this,new SViewEvent(SView.this,msg.what));
                            } catch (Exception e) {
                                // A listener's exception is printed, and the loop goes on to the
                                // next listener.
                                System.out.print(e);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                System.out.print(e);
            }
        }
    };

    /**
     * Field initializers run after the superclass constructor but before init, so this manager is
     * handed the view before its model view and native ID are set.
     */
    private MacrosManager macrosManager = new MacrosManager(this);

    /* 添加三维批注 */
    public int addHandle(SPoint pnt, SShape.ShapeType type) {
        // Forwards to the model view without a null check, so it needs init to have created a
        // model view.
        return getModelView().addHandle(pnt, type);
    }

    /**
     * 添加视图事件监听器
     *
     * @param l
     */
    public void addListener(SViewListener l) {
        // The contains check keeps a listener from being registered twice, so it is notified once
        // per event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * 添加视图模型 Param: viewName 添加的模型视图名称 使用当前状态
     */
    public int addModelView(String viewName) {
        // The native side snapshots the current scene as a new named view and returns its ID.
        // Event 10 then makes listeners reload the view list.
        int viewID = ViewNatives.CreateViewByCurrentScene(viewName,
                getNativeViewID());
        // 通知视图刷新列表
        fireEvent(new SViewEvent(this, 10));
        return viewID;
    }
    /**
     * 删除指定模型视图
     */
    public void removeModelView(int viewID) {
        // Fires code 10 after the native removal, so listeners rebuild their list without the
        // removed view.
        ViewNatives.RemoveModelViewFromRootModel(viewID,getNativeViewID());
        //通知视图刷新列表
        fireEvent(new SViewEvent(this, 10));
    }


    /**
     * 获取所有模型视图 交互: Native
     */
    public void getAllViewsNative() {
        // Skipped when no model file is open. The Java view list is cleared first because the
        // native call fills it, and without the clear repeated calls would duplicate entries.
        if (modelFile != null) {
            // 清除模型之前视图列表数据
            getModel().clearViewList();
            // 获取C++层当前模型的所有view视图
            ViewNatives.GetModelAllViews(getModel(),getNativeViewID());
        }
    }

    /**
     * 保存默认视图及所有用户视图到爆炸信息文件
     */
    public void saveDefaultView() {
        // Saves the current scene as the default view, then writes all user views to the
        // explosive-info path derived from modelFile. loadUserViewsFromXml reads that same path
        // back.
        if(null != getModel()){
            ViewNatives.SaveDefaultModelViewByCurrentScene(getNativeViewID());
            // Depends on modelFile still being set, which is why close calls this before clearing
            // modelFile.
            String fileName = new SFileInfo(modelFile).GetExplosivePath();
            ViewNatives.SaveAllUserViews(fileName,nativeViewID);
            Log.Err("saving defaultView ok..");
        }else{
            Log.Err("saving defaultView error,model did not open..");
        }
    }

    /**
     * 添加文本或标注
     */
    public int addNote(SNote note, SShape.ShapeType type) {
        return getModelView().addNote(note, type);
    }

    /* 继续播放动画 */
    public void aviContinue() {
        // Resumes only an animation that was opened and is not running. Calling it before aviPlay
        // does nothing.
        if (isStartAvi && !AnimationNatives.animationIsPlaying(nativeViewID)) {
            AnimationNatives.animationPlay(nativeViewID);
        }
        return;
    }

    /* 获取动画当前时间(double) */
    public double aviGetPosition() {
        // Returns 0.0 until an animation has been opened.
        return isStartAvi ? AnimationNatives.animationGetTick(nativeViewID)
                : 0.0;
    }

    /* 判断动画是否在播放. */
    public boolean aviIsPlaing() {
        return isStartAvi ? AnimationNatives.animationIsPlaying(nativeViewID)
                : false;
    }

    // 暂停播放动画
    @Override
    public void aviPause() {
        // Issues the same native animationPlay call as aviContinue. Only the isPlaying check
        // decides which of the two methods sends it, here only while the animation is running.
        if (isStartAvi && AnimationNatives.animationIsPlaying(nativeViewID)) {
            AnimationNatives.animationPlay(nativeViewID);
        }
        return;
    }

    // 通过获取的动画文件路径播放动画
    @Override
    public boolean aviPlay() {
        // The file name comes from modelFile through getAviFile, so this overload works only for
        // the animation file named after the open model.
        String file = getAviFile();
        // The flag records whether playback actually started, so a failed open leaves the other
        // avi methods inactive.
        isStartAvi = aviPlay(file);
        return isStartAvi;
    }

    // 通过由外部传入的动画文件路径播放动画 filePath:文件路径
    @Override
    public boolean aviPlay(String avifilePath) {
        // The file is opened only the first time. Once isStartAvi is true, later calls skip the
        // open and just resume playback.
        if (isStartAvi == false) {
            String file = avifilePath;
            Log.Info("Open AniFile:" + file);
            // Open AniFile 返回false，失败
            // Open AniFile 返回true，成功
            if (file == null
                    || !AnimationNatives
                    .animationOpen(this, file, nativeViewID)) {
                // A null path or a failed native open returns false before the model view is told
                // anything, leaving isStartAvi unchanged.
                Log.Info("Open AniFile failure :" + file);
                return false;
            }
            // Tells the model view that animation mode has begun. aviStop later calls the matching
            // getModelView().aviStop().
            getModelView().aviPlay();
        }
        // 如果动画不在播放的时候，使动画播放
        if (AnimationNatives.animationIsPlaying(nativeViewID) == false)
            isStartAvi = AnimationNatives.animationPlay(nativeViewID);
        // If the animation was already running, the flag is returned unchanged without another
        // play call.
        return isStartAvi;
    }

    /* 通过动画时间的百分比来播放动画 */
    @Override
    public void aviPlay(double percentage) {
        // Jumps to a fraction of the timeline, for example 0.5 for the midpoint. It is ignored
        // until an animation is open.
        if (isStartAvi) {
            AnimationNatives.animationExecute(percentage, nativeViewID);
        }
        return;
    }

    /* 重置动画播放机制 */
    public void aviReset() {
        // Stops through aviStop, which already clears the flag. Setting it false again here has no
        // further effect.
        if (isStartAvi) {
            aviStop();
            isStartAvi = false;
        }
        return;
    }

    /* 设置动画当前播放时间 */
    public void aviSetPosition(double pos) {
        // Seeks the native animation clock, but only once an animation is open.
        if (isStartAvi) {
            AnimationNatives.animationSetTick(pos, nativeViewID);
        }
        return;
    }

    /* 停止播放动画 */
    @Override
    public void aviStop() {
        // Pauses before clearing the flag, because aviPause checks isStartAvi and would do nothing
        // afterwards. The model view is notified last.
        if (isStartAvi) {
            aviPause();
            isStartAvi = false;
            getModelView().aviStop();
        }
        return;
    }

    /* 获取循环播放动画 */
    public boolean aviGetSwitchLoopMode() {
        // Unlike most avi methods, this is not gated on isStartAvi and queries the native loop
        // state directly.
        return AnimationNatives.animationContinuousPlayState(nativeViewID);
    }

    /* 切换循环播放动画 */
    public void aviSwitchLoopMode(boolean isLoop) {
        // Also not gated on isStartAvi, so loop mode can be set before playback starts.
        AnimationNatives.animationContinuousPlay(isLoop, nativeViewID);
    }

    public void clearClipPlane() {
        // Each clip or explosive change is followed by refresh so the display shows the new state.
        getModelView().clearClipPlane();
        refresh();
    }

    public void clearExplosive() {
        getModelView().clearExplosive();
        refresh();
    }

    /* 关闭模型 */
    @Override
    public void close() {
        // The order matters here. Animation is stopped and views are saved while modelFile still
        // names the file, then the paths are cleared, and only then are the model view, title and
        // native reader closed.
        aviStop(); // 停止播放动画
        saveDefaultView();
        modelFile = null;
        aviFile = null;
        isStartAvi = false;

        getModelView().close();
        getTitlebar().clear();
        ReadNatives.readerClose(getNativeViewID());

        refresh();
    }

    /**
     * Deletes the Measure temp folder under the configured work path. Any failure is printed and
     * does not stop open from finishing.
     */
    private void clearTemp() {
        if (this.context != null) {
            try {
                String measureTmpPath = this.getConfigure().getParameters()
                        .getAppDefaultWorkPath()
                        + "/Data/Temp/Measure/";
                FileHelper.deleteDirectory(measureTmpPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 触发更新Ui事件
     */

    public void fireEvent(SViewEvent event) {
        // Only the event's message code is posted. The event object is not passed on, and the
        // handler builds a fresh SViewEvent for each listener.
        myhandler.sendEmptyMessage(event.getMsg());
    }

    // 设置视图全窗口显示
    @Override
    public void fitWindow() {
        getModelView().fitWindow();
        refresh();
    }

    /**
     * Takes the text after the last backslash and replaces ".svl" with "SA". For example,
     * "D:\m\car.svl" gives "carSA.xml". With forward slashes lastIndexOf returns -1, so
     * "/sdcard/car.svl" gives "/sdcard/carSA.xml".
     */
    public String getAviFile() {
        if (modelFile != null) {
            String fileName = modelFile.substring(
                    modelFile.lastIndexOf("\\") + 1).replace(".svl", "SA");
            aviFile = fileName + ".xml";
        }
        // When no model is open, the last computed value or one set through setAviFile is
        // returned.
        return aviFile;
    }

    /**
     * 获取命令管理器
     *
     * @return 命令管理器
     */
    public SCommandManager getCommandManager() {
        // Created lazily on first use and reused afterwards. The command, measure and note
        // managers follow the same pattern.
        if (commandManage == null) {
            commandManage = new SCommandManager(this);
        }
        return commandManage;
    }

    public MeasureManager getMeasureManager() {
        if (measureManager == null) {
            measureManager = new MeasureManager(this);
        }
        return measureManager;
    }

    /**
     * 获取配置信息的对象
     */
    public Configure getConfigure() {
        // init normally sets this already, so the lazy branch is only a fallback.
        if (configure == null) {
            configure = new Configure(this);
        }
        return configure;
    }

    /**
     * @return 内容布局
     */
    public ViewGroup getContentLayout() {
        // 获取内容区布局
        return (ViewGroup) findViewById(ResUtil.getId(context,
                "svbase_main_content"));
    }

    /* 获得模型显示模式 */
    @Override
    public int getDrawMode() {
        return getModelView().getDrawMode();
    }

    /**
     * @return 文件信息
     */
    public SFileInfo getFileInfo() {
        // Builds a new SFileInfo on each call. A null modelFile is passed through as is.
        return new SFileInfo(modelFile);
    }

    public List<SViewListener> getListeners() {
        // Returns the live list, so changes made by the caller affect later dispatches.
        return listeners;
    }

    /* 获得模型 */
    @Override
    public SModel getModel() {
        return getModelView().getModel();
    }

    /**
     * 找到指定id模型
     *
     * @param id
     * @return
     */
    public SModel getModel(int id) {
        // Looks up the model with this ID below the root model.
        return getModelView().getModel().GetModel(id);
    }

    @Override
    public void setOrthographic(boolean enable) {
        getModelView().setOrthographic(enable);
    }

    @Override
    public boolean getOrthographic() {
        return getModelView().getOrthographic();
    }

    @Override
    public void setWalkThrough(boolean enable) {
        getModelView().setWalkThrough(enable);
    }

    @Override
    public boolean getWalkThrough() {
        return getModelView().getWalkThrough();
    }

    public HashMap<String, SModel> getModelMap() {
        return getModelView().getModelMap();
    }

    public String getModelFile() {
        return modelFile;
    }

    public void setModelFile(String modelFile) {
        // Keeps the title bar in step with the stored path.
        this.modelFile = modelFile;
        getTitlebar().setTitle(modelFile);
    }

    public void getModelPlcMtx(String plcIdPath, float[] fMtxAA) {
        getModelView().getModelPlcMtx(plcIdPath, fMtxAA);
    }

    public IModelView getModelView() {
        return modelView;
    }

    /**
     * @return 获取使用的Native视图
     */
    public int getNativeViewID() {
        return nativeViewID;
    }

    /**
     * Keeps the extension and appends ".png", so "D:\m\car.svl" gives "car.svl.png".
     */
    public String getPreviewFile() {
        if (modelFile != null) {
            previewFile = (modelFile.substring(modelFile.lastIndexOf("\\") + 1)) + ".png";
        }
        return previewFile;
    }

    @Override
    public SScene getScene() {
        return getModelView().getScene();
    }

    @Override
    public Selector getSelector() {
        return getModelView().getSelector();
    }

    // 鼠标左击选择点
    public SPoint getSelectPoint(float x, float y) {
        SPoint pnt = getModelView().getSelectPoint(x, y);
        return pnt;
    }

    /* 获得选择类型 */
    public SelectType getSelectType() {
        return getModelView().getSelectType();
    }

    /**
     * 根据鼠标位置获取点击到的图元ID(native)
     */
    public int getShape(float x, float y) {
        int shapeID = getModelView().getShape(x, y);
        return shapeID;
    }

    /* 获得图元颜色 */
    public SColor getShapeColor(int shapeId, SShape.ShapeType shapeType) {
        return getModelView().getShapeColor(shapeId, shapeType);
    }

    public SViewTitlebar getTitlebar() {
        return titlebar;
    }

    /**
     * @return 工具栏
     */
    public SViewToolbar getToolbar() {
        return toolbar;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAviPlaying() {
        return isStartAvi;
    }

    /**
     * 判断是否手机设备 如果不是手机设备，则为Tablet设备
     */

    public boolean isPhoneDevice() {
        // The phone type is queried once and cached: -1 means not yet checked, 0 means tablet and
        // 1 means phone.
        if (deviceType == -1) {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A device with no telephony radio (PHONE_TYPE_NONE) is treated as a tablet.
            if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                deviceType = 0;
                Log.Info("is Tablet!");
            } else {
                deviceType = 1;
                Log.Info("is phone!");
            }
        }
        // True only when deviceType is 1.
        return deviceType != 1 ? false : true;
    }

    // 判断设置的三维批注是否显示 (native)
    @Override
    public boolean isShowPMI() {
        return getModelView().isShowPMI();
    }

    public boolean isShowTitle() {
        return isShowTitlebar;
    }

    public boolean isShowToolbar() {
        return isShowToolbar;
    }

    /**
     * 在onDestroy调用以便系统回收Native三维资源
     */
    public void onDestroy() {
        // Forwards to the model view so native resources tied to nativeViewID can be released.
        Log.Info("SView onDestroy");
        // Activity一旦销毁，Native资源也将销毁
        // 这个nativeViewID正在使用的资源
        modelView.onDestroy();
    }

    /**
     * 在onPause调用
     */
    public void onPause() {
        // User views are saved before the model view pauses, so views created in this session
        // survive if the process is killed.
        saveDefaultView();
        Log.Info("SView onPause");
        modelView.onPause();
    }

    /**
     * 在onResume调用
     */
    public void onResume() {
        Log.Info("SView onResume");
        // Refreshes after resuming so the surface is redrawn with the current scene.
        modelView.onResume();
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking focus moves it away from any text field, and the keyboard is then hidden before
        // the default touch handling runs.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        InputMethodManager imManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    /**
     * 打开模型
     *
     * @param uri
     */
    @Override
    public void open(Uri uri) {
        // 获取文件路径
        String tmpFilePath = FileHelper.getRealPathFromURI(context, uri);
        // FileHelper returns the string "nothing" when the URI cannot be resolved to a path. In
        // that case open does nothing.
        if (!tmpFilePath.equals("nothing")) {
            // 如果已有文件打开，则先关闭之前的文件
            if (this.getModelView() != null) {
                // The model view exists from init onward, so close also runs on the first open,
                // when no model was loaded yet.
                close();
            }
            // 设置modelView为layout的子view
            setModelViewParent();
            // 打开模型
            modelFile = tmpFilePath;
            // modelFile is assigned before modelView.open, so code reached during the open sees
            // the new path.
            Log.i("ASView",String.format("SView.open:%s",modelFile));
            getTitlebar().setTitle(modelFile);
            // After the model loads, drawing defaults are reset, screen metrics are pushed and
            // leftover measure files are removed, in that order.
            getModelView().open(uri);
            // 恢复参数
            restoreDrawMode();
            // 更新navtive参数
            updateNativeParameters();
            // 清理遗留的临时文件
            clearTemp();
        }
    }

    /**
     * Resets the display flags on each open: no edges, PMI, transparency or box, gesture mode 0
     * and single selection. The model view then gets Model selection and SolidAndWire drawing.
     */
    private void restoreDrawMode() {
        SViewParameters parameters = getConfigure().getParameters();
        if (parameters != null) {// 设置几个初始参数
            parameters.setShowTrilateralEdge(false);
            parameters.setShowPMI(false);
            parameters.setShowTransparent(false);
            parameters.setShowBox(false);
            parameters.setGestureMode(0);
            parameters.setMulSelect(false);
            setSelectType(SelectType.Model);// 图元选择后此时可以选择模型,模型颜色
            setDrawMode(SModelDrawMode.SolidAndWire);//设置渲染模式
        }
    }

    /**
     * @param x
     *      x坐标
     * @param y
     *      y坐标
     * 鼠标右键选择图元
     */
    public int priSelectShape(int x, int y) {
        // Refreshes after selecting so the highlight appears at once. The native shape ID is
        // returned.
        int id = getModelView().priSelectShape(x, y);
        this.refresh();
        return id;
    }

    /* 刷新模型显示 */
    @Override
    public void refresh() {
        getModelView().refresh();
    }

    /**
     * GONE, not INVISIBLE, so a hidden bar also gives up its layout space.
     */
    public void reLayout() {
        // 获取工具栏，设置布局
        ViewGroup layout = (ViewGroup) findViewById(ResUtil.getId(getContext(),
                "svbase_toolbar_content"));
        if (isShowToolbar()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        layout = (ViewGroup) findViewById(ResUtil.getId(getContext(),
                "svbase_titlebar_content"));
        if (isShowTitle()) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

    }

    /**
     * 移除视图事件监听器
     *
     * @param l
     */
    public void removeListener(SViewListener l) {
        // A listener that is not registered is ignored.
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /* 移除图元 */
    public void removeShape(int nativeID) {
        getModelView().removeShape(nativeID);
    }

    /* 恢复模型视图 */
    public void restoreModel(SModel model) {
        getModelView().restoreModel(model);
    }

    /* 恢复进入模型视图 */
    @Override
    public void restoreView() {
        // The explosive state is cleared after restoring, and that call also refreshes the
        // display.
        getModelView().restoreView();
        clearExplosive(); // 清楚爆炸状态
    }

    /* 保存模型 */
    @Override
    public void save() {
        getModelView().save();
    }

    /**
     * 保存模型到指定文件
     *
     * @param filePath
     */
    @Override
    public void saveFile(String filePath) {
        // Writes the current native scene to the given path through the reader bindings, unlike
        // save, which goes through the model view.
        ReadNatives.saveFile(filePath, getNativeViewID());
    }

    /**
     * 从爆炸信息文件中初始化模型视图.这些视图以前用户创建过.并被保存到该文件中.
     */
    public void loadUserViewsFromXml() {
        // Reads the explosive-info file that saveDefaultView writes, restoring user views from an
        // earlier session. It needs a loaded model.
        if (getModel() != null) {
            SFileInfo fileInfo = getFileInfo();
            ViewNatives.LoadAllViewFromXML(fileInfo.GetExplosivePath(),
                    getNativeViewID());
        }
    }

    /* 选择图元 */
    @Override
    public void select(int id) {
        getModelView().select(id);
    }

    /**
     * @param x
     *      x坐标
     * @param y
     *      y坐标
     * 鼠标左键选择图元
     */
    public void selectShape(float x, float y) {
        // Unlike priSelectShape, this does not refresh afterwards.
        getModelView().selectShape(x, y);
    }

    public void setAviFile(String file) {
        // An explicit file set here is kept only until getAviFile runs with a model open, which
        // overwrites it.
        aviFile = file;
    }

    public void setCamera(float scale, float[] fMtxAA) {
        getModelView().setCamera(scale, fMtxAA);
    }

    public void setClipPlane(int direction, float percentage,
                             boolean isShowClipPlane, boolean isShowCutPlane) {
        // Direction picks the cutting axis, and percentage places the plane along the model.
        getModelView().setClipPlane(direction, percentage, isShowClipPlane,
                isShowCutPlane);
        refresh();
    }

    public void setExplosive(int style, float percentage) {
        // The percentage sets how far the parts are spread apart for the given style.
        getModelView().setExplosive(style, percentage);
        refresh();
    }

    /* 设置默认旋转中心 */
    @Override
    public void setDedaultRotateCenter() {
        getModelView().setDedaultRotateCenter();
    }

    /**
     * 设置拖动模型模式
     *
     * @param isdrag
     */
    public void setDragMode(boolean isdrag) {
        getModelView().setDragMode(isdrag);
    }

    /* 设置模型渲染模式 */
    @Override
    public void setDrawMode(int drawmode) {
        getModelView().setDrawMode(drawmode);
    }

    /**
     * Replaces the list. The handler copies the list at dispatch time, so the new list takes
     * effect from the next message.
     */
    public void setListeners(List<SViewListener> listeners) {
        this.listeners = listeners;
    }

    public void setModelPlcMtx(String plcIdPath, float[] fMtxAA) {
        getModelView().setModelPlcMtx(plcIdPath, fMtxAA);
    }

    /* 设置模型透明度 */
    public void setModelTransparent(SModel model, boolean relSub) {
        getModelView().setModelTransparent(model, relSub);
    }

    /* 设置模型可见性 */
    @Override
    public void setModelVisible(SModel model, boolean visible, boolean relSub) {
        getModelView().setModelVisible(model, visible, relSub);
    }

    /**
     * 设置Native视图ID
     */
    public void setNativeViewID(int nativeViewID) {
        // Changing this points later native calls at another native view. It does not change which
        // view the model view draws.
        this.nativeViewID = nativeViewID;
    }

    /* 设置为透视 */
    @Override
    public void setPerspective(int viewtype) {
        getModelView().setPerspective(viewtype);
    }

    /* 设置截面可见性 */
    public void setSectionEnable(boolean flag) {
        getModelView().setSectionEnable(flag);
    }

    /* 设置模型选择类型 */
    public void setSelectType(SelectType type) {
        getModelView().setSelectType(type);
    }

    /* 设置图元颜色 */
    public void setShapeColor(int shapeId, SShape.ShapeType shapeType,
                              SColor color) {
        getModelView().setShapeColor(shapeId, shapeType, color);
    }

    /* 显示或隐藏爆炸图 */
    @Override
    public void showExplosiveView() {
        getModelView().showExplosiveView();
    }

    public void showMessage(String msg) {
        // Shows a short toast using the view's context.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showQuestionMessage(String title, String positiveButtonText,
                                    DialogInterface.OnClickListener positiveListener, String negativeButtonText,
                                    DialogInterface.OnClickListener negativeListener) {
        // Builds and shows a two-button dialog with the system info icon. The callers' listeners
        // handle the answers.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(R.drawable.ic_dialog_info);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText, positiveListener);
        builder.setNegativeButton(negativeButtonText, negativeListener);
        builder.show();
    }

    /* 显示模型自定义模型视图 */
    public void showModleView(SModelView view, boolean isVisible) {
        // Every view is hidden and deselected first, so at most one view ends up marked. With
        // isVisible false, all views end hidden and nothing is sent to the model view.
        List<SModelView> views = getModel().getViews();
        for (SModelView v : views) {
            v.setVisible(false);
            v.setSelected(false);
        }
        view.setVisible(isVisible);
        view.setSelected(isVisible);
        if (isVisible) {
            getModelView().showModleView(view);
        }
    }

    // 显示模型设置的标注 (native)
    @Override
    public void showPMI() {
        getModelView().showPMI();
    }

    // 显示模型视图设置的标注 (native)
    @Override
    public void showPMI(int viewID) {
        getModelView().showPMI(viewID);
    }

    // 显示标题栏
    public void showTitle(boolean showTitlebar) {
        // The flag is stored first because reLayout reads it through isShowTitle.
        isShowTitlebar = showTitlebar;
        reLayout();
    }

    // 显示工具栏
    public void showToolbar(boolean showToolbar) {
        // The flag is stored first because reLayout reads it through isShowToolbar.
        isShowToolbar = showToolbar;
        reLayout();
    }

    // 快照管理
    @Override
    public String snapShot() {
        // The extension is the configured format name in lowercase, so PNG gives ".png" and JPEG
        // gives ".jpeg". The path is returned even if no bitmap was captured.
        String filePath = ResUtil.getTempPictureFile(context) + "."
                + configure.getParameters().SnapShotFormat.name().toLowerCase();
        snapShot(filePath);
        return filePath;
    }

    public Bitmap snapShot(String file) {
        // When the model view returns no bitmap, no file is written and null is returned.
        Bitmap bitmap = snapShotImage();
        if (bitmap != null) {
            ImageHelper.SaveImage(bitmap, file, getConfigure().getParameters().SnapShotFormat);
            // Scans the folder so the media store picks up the new image.
            ImageHelper.ScanFile(getContext(), FileHelper.getDirPath(file));
        }
        return bitmap;
    }

    /**
     * 截取预览快照
     *
     * @param file
     * @return Bitmap
     */
    public Bitmap snapPreShot(String file) {
        // Always writes PNG through the resizing helper, whatever format is configured. An
        // IOException is printed and the bitmap is still returned.
        Bitmap bitmap = snapShotImage();
        if (bitmap != null) {
            System.out.println("snapPreShot++" + bitmap);
            try {
                ImageHelper.revitionImageSize(bitmap,file,Bitmap.CompressFormat.PNG);
                ImageHelper.ScanFile(getContext(), FileHelper.getDirPath(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取截图的图片
     *
     * @return Bitmap
     */
    @Override
    public Bitmap snapShotImage() {
        return getModelView().getSnapshotImage();
    }

    /* 取消选择图元 */
    @Override
    public void unSelect(int id) {
        getModelView().unSelect(id);
    }

    @Override
    public void preSelect(int id, boolean sel) {
        // sel chooses between selecting and unselecting the shape in the native view.
        System.out.println("选中");
        if (sel) {
            SelectNatives.selectShape(id, getNativeViewID());
        } else {
            SelectNatives.unSelectShape(id, getNativeViewID());
        }
    }

    // 接口要求的空实现
    @Override
    public void setOrthographic(R.bool enable) {}

    /**
     *
     *
     * @Title init
     * @Description : 初始化视图
     * @return void
     */
    private void init() {
        // The context is captured first because later steps and other methods read the field.
        context = getContext();

        UIHelper.setDefaultContext(context);

        // 读取配置
        configure = new Configure(this);
        // The title bar is built before the layout is inflated so it can be added to its container
        // below.
        titlebar = new SViewTitlebar(this);
        titlebar.init();

        SharedPreferences config = getContext().getSharedPreferences(Name,
                Context.MODE_PRIVATE);
        // Settings come from private SharedPreferences named after Name, before the native view
        // exists.
        configure.load(config);
        configure.getParameters();

        //获取OpenGLES的版本号
        int ver = SViewParameters.getOpenGLESVersion();
        // Only ES versions 1 and 2 create a native view and a model view. Any other value leaves
        // nativeViewID at -1 and modelView null.
        if (ver == 1) {
            //创建C++三维视图,之后的C++操作都可以拿到这个视图指针
            nativeViewID = ViewNatives.createView(0);
            //初始化SView布局
            modelView = new S3DNativeView(SView.this);
        } else if (ver == 2) {
            //创建C++三维视图,之后的C++操作都可以拿到这个视图指针
            nativeViewID = ViewNatives.createView(0);
            //初始化SView布局
            modelView = new S3DNativeView20(SView.this);
        }
        // 配置在创建C++视图之前读取，视图创建后再把参数推送给它
        configure.getParameters().setNativeParameters();


        // The inflated layout holds the title bar, toolbar and content containers, found by their
        // resource names.
        LayoutInflater flater = LayoutInflater.from(context);
        View mainview = flater.inflate(
                ResUtil.getLayoutId(context, "svbase_mainview"), null);

        // 获取标题栏，设置布局
        ViewGroup layout = (ViewGroup) mainview.findViewById(ResUtil.getId(
                context, "svbase_titlebar_content"));
        // The title bar is placed now. The toolbar container is looked up but left empty here.
        layout.addView(titlebar);

        // 获取工具栏，设置布局
        ViewGroup group = (ViewGroup) mainview.findViewById(ResUtil.getId(
                context, "svbase_toolbar_content"));

        // 获取内容区，设置布局
        ViewGroup layout1 = (ViewGroup) mainview.findViewById(ResUtil.getId(
                context, "svbase_main_content"));
        // The model view goes into the content area and the whole layout into this FrameLayout.
        // setModelViewParent therefore usually finds a parent already set.
        layout1.addView(modelView);
        this.addView(mainview);

    }

    /**
     * Runs only when the context is an Activity. Screen width, height and density then go into the
     * shared parameters.
     */
    private void updateNativeParameters() {
        Context context = this.getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics dm = DeviceHelper.GetScreenInfo(activity);
            // 设置屏幕分辨率信息
            SViewParameters parameters = getConfigure().getParameters();
            parameters.setScreenWidth(dm.widthPixels);
            parameters.setScreenHeight(dm.heightPixels);
            parameters.setScreenDPI(dm.densityDpi);
        }
    }

    /**
     * 设置modelView为layout的子元素
     */
    private void setModelViewParent() {
        // Adds the model view to the content area only when it has no parent, so open never
        // attaches it twice.
        if (modelView.getParent() == null) {
            ViewGroup layout = (ViewGroup) findViewById(ResUtil.getId(
                    getContext(), "svbase_main_content"));
            layout.addView(modelView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Visibility of the bars is applied again after each size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.Info("SView onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);
        this.reLayout();
    }

    /**
     * 保存模型预览图
     *
     * @param previewFilePath
     */
    public void savePreview(String previewFilePath) {
        // Does nothing without a loaded model. A null argument falls back to the name from
        // getPreviewFile.
        if (getModel() != null) {
            String preview = this.getPreviewFile();
            if (previewFilePath != null) {
                preview = previewFilePath;
            }
            // These values are written to the shared parameters for the preview only, and the
            // previous scale and format are restored afterwards.
            SViewParameters parameters = getConfigure().getParameters();
            float oldScale = parameters.SnapShotScale;
            Bitmap.CompressFormat oldFormat = parameters.SnapShotFormat;
            // The preview is taken at scale 0.2 as a PNG. The finally block puts the old scale and
            // format back even if the snapshot throws.
            parameters.SnapShotScale = (float) 0.2;
            parameters.SnapShotFormat = Bitmap.CompressFormat.PNG;
            try {
                this.snapShot(preview);
            } finally {
                parameters.SnapShotScale = oldScale;
                parameters.SnapShotFormat = oldFormat;
            }
        }
    }

    /**
     * @return 标注管理
     */
    public NoteManager getNoteManager() {
        if (noteManager == null) {
            noteManager = new NoteManager(this);
        }
        return noteManager;
    }


    /* 设置动画相机播放状态 */
    @Override
    public boolean aviPlayCamera(Boolean isplayCamera) {
        // Returns false without a native call until an animation has been opened.
        return isStartAvi ? AnimationNatives.animationPalyCamera(isplayCamera, nativeViewID) : false;
    }

    /**
     * @Title aviPlaySpeed
     * @Description : 设置动画播放速度
     * @param speed
     * @return
     * @see ht.svbase.views.ISView# aviPlaySpeed (float)
     */
    @Override
    public boolean aviPlaySpeed(float speed) {
        // The speed is set even when nothing is playing. While playing, the animation is paused
        // and continued so playback restarts through the native play call after the change.
        boolean ret = AnimationNatives.animationPlaySpeed(speed, nativeViewID);
        if (aviIsPlaing()) {
            aviPause();
            aviContinue();
        }
        return ret;
    }

    /**
     * 获取视图状态监听器，比如相机状态。
     */
    public SViewListener getCameraStateChangedListener() {
        // Stored for other classes to read. This class does not call it itself.
        return cameraStateChangedListener;
    }

    /**
     * 设置视图状态监听器，比如相机状态。
     *
     * @param cameraStateChangedListener
     */
    public void setCameraStateChangedListener(
            SViewListener cameraStateChangedListener) {
        this.cameraStateChangedListener = cameraStateChangedListener;
    }

    /**
     * 获取图元状态监听器，比如图元选择状态。
     */
    public SViewListener getShapeStateChangedListener() {
        return shapeStateChangedListener;
    }

    /**
     * 设置视图状态监听器，比如图元选择状态。
     *
     * @param shapeStateChangedListener
     */
    public void setShapeStateChangedListener(
            SViewListener shapeStateChangedListener) {
        this.shapeStateChangedListener = shapeStateChangedListener;
    }

    public MacrosManager getMacrosManager() {
        return macrosManager;
    }

    @Override
    public boolean setBackgroundImage(String path, int mappingStyle) {
        // mappingStyle is passed straight to native code, and its result says whether the image
        // was applied.
        return ViewNatives.setBackgroundImage(path, mappingStyle,
                getNativeViewID());
    }

    @Override
    public void setBackgroundUseImage(boolean useImage) {
        // Switches the background between image and color for this native view.
        ViewNatives.setBackgroundUseImage(useImage, getNativeViewID());
    }

    @Override
    public boolean getBackgroundUseImage() {
        return ViewNatives.getBackgroundUseImage(getNativeViewID());
    }

    @Override
    public boolean setBackgroundColor(int style, float r, float g, float b,
                                      float a) {
        // The colour components and style go straight to the native view, which returns whether
        // they were accepted.
        return ViewNatives.setBackgroundColor(style, r, g, b, a,
                getNativeViewID());
    }

    @Override
    public boolean fitScaleView() {
        // Asks the native view to fit the model to the window without the refresh that fitWindow
        // adds.
        return ViewNatives.fitScaleView(getNativeViewID());
    }

    @Override
    public void setAxisShow(boolean visible) {
        // Shows or hides the coordinate axis in the native view.
        ViewNatives.setAxisVisble(visible, getNativeViewID());
    }

    /**
     * @param x       x点数据
     * @param y       y点数据
     * @param type    选择类型
     * @param geoType 几何类型
     * @return
     */
    @Override
    public int preSelect(float x, float y, int type, int geoType) {
        // Picks a shape at screen coordinates in native code, filtered by selection type and
        // geometry type, and returns its ID.
        return ShapeNatives.selectShape(x, y, type, geoType, getNativeViewID());
    }
}
