/*
 * Process-wide mutable flags and settings for annotation editing, held in static fields. Every
 * reader sees the last value written from any screen.
 */
package seltetix.inforCenter.mobile.utils;

import android.os.Handler;

import seltetix.inforCenter.mobile.endorseManager.CMDType;

public class CommentUtil {
	public static boolean iscomment = false;
	public static CMDType cmdType = CMDType.CMD_NULL; // 批注类型选择标志
	public static boolean isSelectCommentOrHandler = false;
	public static boolean returnflag = false;
	public static boolean scale = false;
	public static boolean isDialog = false; // 判断Dialog是否是显示的
	/** true 是进入批注编辑状态,false 退出批注编辑状态 */
	public static boolean commentMode = false;
	 /** 缩放 mScale */
	public static double mScale = 1.0f;
	/**双手标志*/
	public static boolean doubleFinger = false;
	
	public static boolean deleteComment = false;
	/**
	 * Stays null until some code assigns it.
	 */
	public static Handler textChangeHandler;
	public static boolean isUpdate = false;
}
