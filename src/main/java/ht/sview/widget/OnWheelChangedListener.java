package ht.sview.widget;

/**
 * 滚轮当前项改变的回调
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel 滚轮
	 * @param oldValue 原来的项
	 * @param newValue 新的项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
