package ht.sview.training;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务管理类
 * 
 * 
 */
public class TaskManager {
	private Map<String, Task> taskList = new HashMap<String, Task>();// 任务列表,Key是TaskID,值是具体任务

	public TaskManager() {
	}

	/**
	 * 获取任务的列表
	 * 
	 * @return
	 */
	public Collection<Task> getTasks() {
		// A live view in no set order, since tasks sit in a HashMap.
		return taskList.values();
	}

	/**
	 * 获取指定ID的任务
	 * 
	 * @param ID
	 * @return
	 */
	public Task getTask(String ID) {
		return taskList.containsKey(ID) ? taskList.get(ID) : null;
	}

	/**
	 * 添加一个任务
	 * 
	 * @param task
	 */
	public void addTask(Task task) {
		// Keyed by getID(); a task with an ID already present replaces the earlier one.
		taskList.put(task.getID(), task);
	}

	/**
	 * 移除一个任务
	 * 
	 * @param ID
	 */
	public void removeTask(String ID) {
		removeTask(getTask(ID));
	}

	/**
	 * 移除一个任务
	 * 
	 * @param task
	 */
	public void removeTask(Task task) {
		if (task != null)
			taskList.remove(task.getID());
	}

	/**
	 * 清除所有的任务
	 */
	public void clear() {
		taskList.clear();
	}
}
