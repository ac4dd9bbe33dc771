/*
 * Represents one task: its ID, name, type and state, an ordered list of TaskStep objects, a
 * TaskImageList, and exam settings kept as strings. Steps are added and removed through the list.
 * getCurStep scans that list for the step whose state is TaskState.Executing. runningTime and
 * score have getters but no setters, so they stay 0.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务类
 * 
 *
 */
public class Task {
	// 绑定任务的装配
	private List<AssocAssembly> assocassemblyList = new ArrayList<AssocAssembly>();
	private int tasktype;// 任务类型
	private String id;// 任务ID
	private String name;// 任务名称
	/**
	 * getStepList and getSteps return this same list object. Changes made through either one, or
	 * through addStep and removeStep, show up in both.
	 */
	private List<TaskStep> stepList = new ArrayList<TaskStep>();// 任务步的列表
	private TaskImageList imageList = new TaskImageList();// 任务的图片列表
	private int taskState;// 任务状态
	private String isExamMode;

	private String examtime;
	private String description;
	private String isAutoPartAttachAllowed;
	private String order;
	private int runningTime;
	private int score;

	private TaskStep taskStep;

	public Task(String ID, String name) {

	}

	public Task() {

	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public List<TaskStep> getStepList() {
		return stepList;
	}

	public void setStepList(List<TaskStep> stepList) {
		this.stepList = stepList;
	}

	public TaskStep getTaskStep() {
		return taskStep;
	}

	public void setTaskStep(TaskStep taskStep) {
		this.taskStep = taskStep;
	}

	public List<AssocAssembly> getAssocassemblyList() {
		return assocassemblyList;
	}

	public void setAssocassemblyList(List<AssocAssembly> assocassemblyList) {
		this.assocassemblyList = assocassemblyList;
	}

	public String getIsExamMode() {
		return isExamMode;
	}

	public void setIsExamMode(String isExamMode) {
		this.isExamMode = isExamMode;
	}

	public String getExamtime() {
		return examtime;
	}

	public void setExamtime(String examtime) {
		this.examtime = examtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored string as it is, not a boolean. It is null until setAutoPartAttachAllowed
	 * runs.
	 */
	public String isAutoPartAttachAllowed() {
		return isAutoPartAttachAllowed;
	}

	public void setAutoPartAttachAllowed(String isAutoPartAttachAllowed) {
		this.isAutoPartAttachAllowed = isAutoPartAttachAllowed;
	}

	/**
	 * 获取任务的类型
	 * 
	 * @return
	 */
	public int getTaskType() {
		return tasktype;
	}

	/**
	 * 设置任务的类型
	 * 
	 * @param type
	 */
	public void setTaskType(int type) {
		tasktype = type;
	}

	/**
	 * 获取任务ID
	 * 
	 * @return
	 */
	public String getID() {
		return id;
	}

	/**
	 * 设置任务ID
	 * 
	 * @param ID
	 */
	public void setID(String ID) {
		id = ID;
	}

	/**
	 * 获取任务的名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置任务名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取任务步的列表
	 * 
	 * @return
	 */
	public List<TaskStep> getSteps() {
		return stepList;
	}

	/**
	 * 添加一个任务步
	 * 
	 * @param step
	 */
	public void addStep(TaskStep step) {
		stepList.add(step);
	}

	/**
	 * 移除一个任务步
	 * 
	 * @param step
	 */
	public void removeStep(TaskStep step) {
		// TaskStep does not override equals, so only this exact step object is removed, and only
		// its first occurrence.
		stepList.remove(step);
	}

	/**
	 * 清除所有的任务步
	 */
	public void clear() {
		stepList.clear();
	}

	/**
	 * 获取任务图片列表
	 * 
	 * @return
	 */
	public TaskImageList getImageList() {
		return imageList;
	}

	/**
	 * 获取任务状态
	 * 
	 * @return
	 */
	public int getTaskState() {
		return taskState;
	}

	/**
	 * 设置任务状态
	 * 
	 * @param state
	 */
	public void setTaskState(int state) {
		taskState = state;
	}

	/**
	 * 开始任务
	 */
	public void Start() {

	}

	/**
	 * 结束任务
	 */
	public void End() {

	}

	/**
	 * 获取当前的任务步
	 * 
	 * @return
	 */
	public TaskStep getCurStep() {
		// Returns the first Executing step in list order, or null when the list is empty or no
		// step is Executing. For states [Completed, Executing, Executing] it returns the second
		// step. Task itself does not limit how many steps can be Executing at once.
		Iterator<TaskStep> iterator = stepList.iterator();
		while (iterator.hasNext()) {
			TaskStep step = iterator.next();
			if (step.getTaskState() == TaskState.Executing)
				return step;
		}
		return null;
	}

	/**
	 * 获取运行时间
	 * 
	 * @return 运行时间
	 */
	public int getRunningTime() {
		return runningTime;
	}

	/**
	 * 获取任务得分
	 * 
	 * @return 得分
	 */
	public int getScore() {
		return score;
	}

}
