package seltetix.inforCenter.mobile.endorseManager;

/// <summary>
/// 批注的操作触屏模式
/// </summary>
public enum TouchMode
{
	/**
	 * TOUCHMODE_NULL means no touch operation is in progress.
	 */
	TOUCHMODE_NULL, // 空操作
	TOUCHMODE_CREATECOMMENT, // 创建批注图元
	TOUCHMODE_CREATECOMMENTING, // 正在创建批注图元
	TOUCHMODE_MOVECOMMENT, // 移动批注图元
	TOUCHMODE_DRAGCOMMENTHANDLE, // 拖动批注图元标记点
	TOUCHMODE_DRAGIAMGE,// 拖动图纸模式
}
