/*
 * Defines the int codes 0, 1 and 2 as moveing, Training and Examination.
 */
package ht.sview.training;

/**
 * 任务步操作类型
 * 
 *
 */
public class TaskStepType {
	public static final int moveing = 0;// 移动视图
	public static final int Training = 1;// 训练模式
	public static final int Examination = 2;// 测试模式
}
