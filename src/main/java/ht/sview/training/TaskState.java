package ht.sview.training;

/**
 * 任务状态类
 * 
 *
 */
public class TaskState {
	/**
	 * Plain int codes; TaskStep starts at Waiting and getCurStep looks for Executing.
	 */
	public static final int Waiting = 0;// 待开始
	public static final int Executing = 1;// 正在处理
	public static final int Completed = 2;// 已完成
}
