/*
 * Floating property panel that lists the selected shape's properties as "key: value" rows in a
 * table. initialize makes the title bar drag the popup, fills placeholder rows, and registers a
 * selection listener that posts to myhandler. The handler clears the table and, when a model
 * exists and the selector holds a shape, adds that shape's properties. addProperty appends one
 * inflated row and resizes the dialog after each row.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.model.SModel;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.SViewDialog;

import java.util.Map;

/**
 * 属性对话框
 * 
 */
public class PropertyDialog extends SViewDialog {

    /**
     * 视图
     */
    private SView sview;

    /**
     * 选取器
     */
    private Selector selector;

    /**
     * 构造函数
     * 
     * @param parent 父对象
     * @param sview 视图
     */
    public PropertyDialog(View parent, SView sview) {
        super(parent, R.layout.sview_dialog_property);
        this.sview = sview;
        // The selector is taken from the view once; initialize registers its listener on this same
        // instance.
        this.selector = sview.getSelector();
        initialize();
    }

    /**
     * 添加属性列表
     * 
     * @param properties 属性列表
     */
    public void addProperties(Map<String, String> properties) {

        // Rows are added in the map's iteration order, and each one triggers its own resize.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            addProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 添加属性键值对
     * 
     * @param key 键
     * @param value 值
     */
    public void addProperty(String key, String value) {

        // 创建属性项视图对象
        LayoutInflater inflater = (LayoutInflater) sview.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(
                R.layout.sview_dialog_property_item, null);

        // 名称
        TextView nameText = (TextView) itemView
                .findViewById(R.id.sview_dialog_property_item_nameTextView);
        // Key and value share one TextView.
        nameText.setText(key + ": " + value);

        // 添加视图至属性视图表格中
        ViewGroup tableView = (ViewGroup) dialog
                .findViewById(R.id.sview_dialog_property_TableLayout);
        tableView.addView(itemView);

        // 调整大小至合适尺寸
        reMeasureSize();
    }

    /**
     * 清除属性视图
     */
    public void clearProperties() {

        // 移除所有属性项视图
        ViewGroup tableView = (ViewGroup) dialog
                .findViewById(R.id.sview_dialog_property_TableLayout);
        // Only the rows are removed; the dialog is not resized here.
        tableView.removeAllViews();
    }

    /**
     * 初始化对话框
     */
    protected void initialize() {

        // 标题
        final View titleView = dialog
                .findViewById(R.id.sview_dialog_property_title);

        // 对话框移动控制
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 获取点击状态
                int action = event.getAction();

                switch (action) {
                case MotionEvent.ACTION_MOVE:

                    // 获取坐标
                    float x = event.getRawX() - titleView.getWidth() / 2;
                    float y = event.getRawY() - titleView.getTop();

                    // 更新对话框位置坐标
                    getPopupWindow().update((int) x, (int) y, -1, -1);
                    break;

                default:
                    break;
                }
                // Returning true consumes every touch on the title, so move events keep arriving.
                return true;
            }
        });

        // 添加几项空属性
        for (int i = 0; i < 11; i++) {
            addProperty("          ",
                    "                   ");
        }

        // 注册选取改变监听
        selector.addOnListener(new Selector.onListener() {

            @Override
            public void onHandle(Object obj, int msg) {
                // Posting an empty message defers the refresh to the handler's thread instead of
                // running it inside the selector callback.
                myhandler.sendEmptyMessage(0);
            }
        });

        // 关闭按钮
        dialog.findViewById(R.id.sview_dialog_property_closebutton)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Hide();
                    }
                });

        // 若当前已有模型则更新
        if (sview.getModel() != null) {
            // Called directly with a null message, so the first fill runs synchronously;
            // handleMessage ignores its argument, and myhandler is already set because field
            // initializers run before the constructor body.
            myhandler.handleMessage(null);
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler myhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The table is cleared first, so an empty selection or a missing model leaves it
            // empty.
            clearProperties();

            SModel model = sview.getModel();
            if (model == null || selector.isEmpty())
                return;

            SShape shape = selector.getShape();
            if (shape != null) {

                // 获取属性对象
                SProperties properties = shape.getProperties();
                // When the shape holds no properties yet, the native view is queried with the
                // view's native id before the rows are added.
                if (properties.isEmpty()) {
                    ViewNatives.getShapeProperties(shape,
                            sview.getNativeViewID());
                }

                // 添加属性
                addProperties(properties.getProperties());
            }

        };
    };
}
