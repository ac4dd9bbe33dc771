/*
 * Holds one step of a task: an ID and name, a list of model names to load, a state that starts at
 * TaskState.Waiting, a question and answer pair, raw lists of camera, part and action data, and
 * exam fields for a dialog, a question and answers. Task.getCurStep reads the state kept here to
 * find the active step.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作步类
 * 
 * 
 */
public class TaskStep {
	private String id;// 步骤ID
	private String name;// 步骤名称
	// 要加载的模型列表
	private List<String> modelList = new ArrayList<String>();

	/**
	 * Starts as Waiting (0). Task.getCurStep skips this step until setTaskState sets it to
	 * Executing (1).
	 */
	private int taskState = TaskState.Waiting;// 当前步的状态

	private String question;// 练习模式的操作步题目
	private String answer;// 练习模式的操作步答案

	/**
	 * This list and the other raw lists below, including examAnswerslist, start empty. Their
	 * setters replace the list object, and their getters return the stored list itself.
	 */
	private List cameraTransformList = new ArrayList();// 摄像机变换信息字段
	private List partslist = new ArrayList();// 零件信息字段
	private List partsstatelist = new ArrayList();// 零件状态信息字段
	private List startActionslist = new ArrayList();// 操作步_开始信息字段
	private List failureActionslist = new ArrayList();// 操作步_失败尝试信息字段

	// 考试模式信息
	private String steptype;
	private ExamDialog dia;
	private ExamQuestion que;
	private List examAnswerslist = new ArrayList();

	public TaskStep() {

	}

	public TaskStep(String ID, String name) {

	}

	public List getExamAnswerslist() {
		return examAnswerslist;
	}

	public void setExamAnswerslist(List examAnswerslist) {
		this.examAnswerslist = examAnswerslist;
	}

	public ExamQuestion getQue() {
		return que;
	}

	public void setQue(ExamQuestion que) {
		this.que = que;
	}

	public ExamDialog getDia() {
		return dia;
	}

	public void setDia(ExamDialog dia) {
		this.dia = dia;
	}

	public List getFailureActionslist() {
		return failureActionslist;
	}

	public void setFailureActionslist(List failureActionslist) {
		this.failureActionslist = failureActionslist;
	}

	public List getStartActionslist() {
		return startActionslist;
	}

	public void setStartActionslist(List startActionslist) {
		this.startActionslist = startActionslist;
	}

	public List getPartsstatelist() {
		return partsstatelist;
	}

	public void setPartsstatelist(List partsstatelist) {
		this.partsstatelist = partsstatelist;
	}

	public List getCameraTransformList() {
		return cameraTransformList;
	}

	public void setCameraTransformList(List cameraTransformList) {
		this.cameraTransformList = cameraTransformList;
	}

	public List getPartslist() {
		return partslist;
	}

	public void setPartslist(List partslist) {
		this.partslist = partslist;
	}

	/**
	 * 获取步骤的类型
	 * 
	 * @return
	 */
	public String getStepType() {
		return steptype;
	}

	/**
	 * 设置步骤的类型
	 * 
	 * @param type
	 */
	public void setStepType(String type) {
		steptype = type;
	}

	/**
	 * 获取操作步的ID
	 * 
	 * @return
	 */
	public String getID() {
		return id;
	}

	/**
	 * 设置步骤ID
	 * 
	 * @param ID
	 */
	public void setID(String ID) {
		id = ID;
	}

	/**
	 * 获取步骤的名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置步骤名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取该步骤需要加载的模型列表
	 * 
	 * @return
	 */
	public List<String> getModels() {
		return modelList;
	}

	/**
	 * 添加一个需要加载的模型
	 * 
	 * @param model
	 */
	public void addModel(String model) {
		modelList.add(model);
	}

	/**
	 * 移除一个需要加载的模型
	 * 
	 * @param model
	 */
	public void removeModel(String model) {
		// Removes only the first entry equal to model by String equality. A model that is not in
		// the list leaves the list unchanged.
		modelList.remove(model);
	}

	/**
	 * 清除所有的模型
	 */
	public void clear() {
		// Empties only the model list. ID, state, question, answer and the other lists keep their
		// values.
		modelList.clear();
	}

	/**
	 * 获取操作步的题目
	 * 
	 * @return
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * 设置操作步的题目
	 * 
	 * @param q
	 */
	public void setQuestion(String q) {
		this.question = q;
	}

	/**
	 * 获取操作步的答案
	 * 
	 * @return
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * 设置操作步的答案
	 * 
	 * @param a
	 */
	public void setAnswer(String a) {
		this.answer = a;
	}

	/**
	 * Holds one of the TaskState codes, although the setter accepts any int.
	 */
	public int getTaskState() {
		return taskState;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

}
