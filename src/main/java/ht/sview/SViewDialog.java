/*
 * Wraps a PopupWindow around an inflated layout so that subclasses can appear as floating panels.
 * Callers set a size with reMeasureSize or setSize and a placement with setLocation or
 * setDropDown, then call Show. Show creates the window on first use, sizes it, places it, and runs
 * the onShow and setLayoutState hooks. The isShow flag is set by Show and cleared by the dismiss
 * listener, which also calls onHide. Views registered with addClickHandle send touches to the
 * protected hooks, and a release ends in onClickHandle.
 */
package ht.sview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class SViewDialog {
	private View anchor;
	private Context context;
	private int height;
	private boolean isSetAnchorState;
	private int width;

	private int x;
	private int y;
	private int gravity = 0;
	private boolean isShow = false;
	private PopupWindow popupWindow;

	private TouchListener touchlistener = new TouchListener();
	private boolean useDropDown;
	

	protected View dialog = null;
	protected boolean isFocusable = false;
	protected boolean isOutTouch = false;
	protected View parent = null;
	

	/**
	 * This constructor ignores parent and inflates nothing. dialog, parent and context stay null
	 * until a subclass sets them, and Show cannot work without a dialog view and a parent.
	 */
	public SViewDialog(View parent) {
		popupWindow = null;
		useDropDown = false;
	}

	
	/**
	 * The layout is inflated without a root, so it stays detached until the PopupWindow takes it.
	 * parent is the view that showAtLocation later uses.
	 */
	public SViewDialog(View parent, int dialogID) {
		popupWindow = null;
		useDropDown = false;
		setParent(parent);
		setContext(parent.getContext());
		LayoutInflater inflater = LayoutInflater.from(context);
		dialog = inflater.inflate(dialogID, null);
	}

	public void addClickHandle(View view) {
		view.setOnTouchListener(touchlistener);
	}

	  public Context getContext()
	  {
	    return this.context;
	  }
	
	public int getHeight() {
		return height;
	}
	
	public View getParent() {
		return parent;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Dismissing a showing window fires the dismiss listener, which already calls onHide. Calling
	 * onHide here only when the window was not showing makes onHide run exactly once per Hide.
	 */
	public void Hide() {
		if (isSetAnchorState && anchor != null)
			anchor.setPressed(false);

		boolean wasShowing = getPopupWindow().isShowing();
		getPopupWindow().dismiss();
		if (!wasShowing)
			onHide();
	}

	public boolean isShow() {
		return isShow;
	}

	public void refresh() {
		
	}

	/**
	 * A measure spec of 0 is UNSPECIFIED, so the view reports its natural content size, which Show
	 * later applies. With no inflated view the previous size is kept.
	 */
	public void reMeasureSize() {
		if (dialog != null) {
			int widthMea = 0;
			int heightMea = 0;

			dialog.measure(widthMea, heightMea);
			width = dialog.getMeasuredWidth();
			height = dialog.getMeasuredHeight();
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * setDropDown and the setLocation methods overwrite the same fields and the useDropDown flag,
	 * so whichever was called last decides how Show places the window.
	 */
	public void setDropDown(View anchor, int x, int y, boolean isSetAnchorState) {
		this.anchor = anchor;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = isSetAnchorState;
		useDropDown = true;
	}

	public void setLocation(int gravity, int x, int y, boolean isSetAnchorState) {
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = isSetAnchorState;
		useDropDown = false;
	}

	public void setLocation(View anchor, int gravity, int x, int y,
			boolean isSetAnchorState) {
		this.anchor = anchor;
		this.gravity = gravity;
		this.x = x;
		this.y = y;
		this.isSetAnchorState = isSetAnchorState;
		useDropDown = false;
	}

	public void setOutsideTouchable(boolean isOutTouch){
		this.isOutTouch = isOutTouch;
	}
	
	public void setParent(View parent) {
		this.parent = parent;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * An outside touch makes the pop-up unfocusable. Any other touch keeps it touchable. Returning
	 * false lets the view's own touch handling continue.
	 */
	public void setTouchListener() {
		dialog.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				PopupWindow popupWindow = getPopupWindow();

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setFocusable(false);
					popupWindow.setOutsideTouchable(false);
				} else { 	

					popupWindow.setTouchable(true);
					popupWindow.setOutsideTouchable(false);

				}
				popupWindow.update();
				return false;
			}
		});
	}
	
	

	public void Show() {
		// Called for its side effect of creating popupWindow on first use, since the field may
		// still be null here.
		getPopupWindow();
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		

		if (useDropDown)
			popupWindow.showAsDropDown(anchor, x, y);
		else {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}


		
		
		if (isSetAnchorState && anchor != null)
			anchor.setPressed(true);

		// Focusability is applied after the window is placed, and update() pushes the change to
		// the live window.
		popupWindow.setFocusable(isFocusable);
		popupWindow.update();

		isShow = true;
		onShow();
		setLayoutState();

	}

	/**
	 * The window is created only once, and isOutTouch is read only at that moment. The input
	 * method mode is reapplied on every call.
	 */
	protected PopupWindow getPopupWindow() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(dialog);
			setTouchListener();
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						public void onDismiss() {
							if (isSetAnchorState && anchor != null)
								anchor.setPressed(false);
							isShow = false;
							onHide();
						}
					});
			
			if(isOutTouch){
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				
			}

		}
		
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		return popupWindow;

	}




	protected void onClickHandle(View view) {
		setLayoutState();
	}

	protected void onHide() {
	}

	protected void onShow() {
	}

	protected void onTouchDownHandle(View view) {
	}

	protected void onTouchUpHandle(View view) {
	}

	protected void setLayoutState() {
	}

	class TouchListener implements View.OnTouchListener {
		TouchListener() {
		}

		/**
		 * DOWN presses the view and calls onTouchDownHandle. MOVE returns false and changes
		 * nothing else. UP and any other action unpress the view and refresh the layout state, and
		 * only UP counts as a click.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;

			v.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				onTouchDownHandle(v);
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				ret = false;

			else {
				setLayoutState();
				if (event.getAction() == MotionEvent.ACTION_UP)
					onClickHandle(v);
			}
			return ret;
		}
	}
}
