package seltetix.inforCenter.mobile.endorseManager;

/// <summary>
/// 批注图元的类型
/// </summary>
public enum ShapeType
{
	RECTCOMMENT,// 矩形批注图元
	ELLIPSECOMMENT,// 椭圆批注图元
	ARROWCOMMENT,// 箭头批注图元
	LINECOMMENT,// 线段批注图元
	POLYLINECOMMENT,// 多段线批注图元
	TEXTBOXCOMMENT,// 文本框批注图元
	NOTECOMMENT,// 脚注批注图元
	/**
	 * NULL is an ordinary constant meaning no shape, not a null reference.
	 */
	NULL,
}
