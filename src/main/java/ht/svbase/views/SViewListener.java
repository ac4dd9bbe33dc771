/*
 * Callback that receives the view that raised an event and the event itself.
 */
package ht.svbase.views;

/**
 * 视图事件监听器
 */
public interface SViewListener {
	public void onHandle(SView sender, SViewEvent event);
}
