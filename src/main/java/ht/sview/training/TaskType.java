package ht.sview.training;

/**
 * 任务类型定义
 *
 */
public class TaskType {
	/**
	 * Plain int codes; Task.setTaskType accepts any int without checking against these.
	 */
	public static final int Practice=0;//练习模式
	public static final int Training=1;//训练模式
	public static final int Examination=2;//测试模式	
}
