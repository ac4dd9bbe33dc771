/*
 * Keeps task images in a HashMap keyed by each image's ID. Adding an image whose ID is already
 * present replaces the earlier one, and getImages returns the values in no set order.
 */
package ht.sview.training;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务图片列表类
 * 
 *
 */
public class TaskImageList {
	// 图片信息列表，Key是ID，值是图片信息
	private Map<String, TaskImage> imageList = new HashMap<String, TaskImage>();

	public TaskImageList() {
	}

	/**
	 * 获取任务图片的列表
	 * 
	 * @return
	 */
	public Collection<TaskImage> getImages() {
		return imageList.values();
	}

	/**
	 * 获取指定ID的图片
	 * 
	 * @param ID
	 * @return
	 */
	public TaskImage getImage(String ID) {
		// Returns null for an unknown ID. removeImage relies on this: removeTask skips null, so
		// removing a missing ID does nothing.
		return imageList.containsKey(ID) ? imageList.get(ID) : null;
	}

	/**
	 * 添加一个图片
	 * 
	 * @param image
	 */
	public void addImage(TaskImage image) {
		imageList.put(image.getID(), image);
	}

	/**
	 * 移除一个图片
	 * 
	 * @param ID
	 */
	public void removeImage(String ID) {
		removeTask(getImage(ID));
	}

	/**
	 * 移除一个图片
	 * 
	 * @param task
	 */
	public void removeTask(TaskImage task) {
		if (task != null)
			imageList.remove(task.getID());
	}

	/**
	 * 清除所有的图片
	 */
	public void clear() {
		imageList.clear();
	}
}
