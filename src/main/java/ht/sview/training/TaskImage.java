/*
 * Holds a task image id string, exposed read-only through getID.
 */
package ht.sview.training;

/**
 * 任务图片
 */
public class TaskImage {

	private String id;// 图片ID
	
	public String getID() {
		return id;
	}
	
}
