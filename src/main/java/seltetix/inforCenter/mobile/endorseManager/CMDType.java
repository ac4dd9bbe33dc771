package seltetix.inforCenter.mobile.endorseManager;

/**
 * 文件标注功能枚举;
 */
public enum CMDType {
	/** 矩形标注 */
	CMD_RECTCOMMENT,
	/** 椭圆标注 */
	CMD_ELLIPSECOMMENT,
	/** 箭头标注 */
	CMD_ARROWCOMMENT,
	/** 创建标注 */
	MOUSEMODE_CREATECOMMENT,
	/** 直线标注 */
	CMD_LINECOMMENT,
	/** 折线标注 */
	CMD_POLYLINECOMMENT,
	/** 文字框标注 */
	CMD_TEXTBOXCOMMENT,
	/** 便签标注 */
	CMD_NOTECOMMENT, 
	/**  取消标注*/
	CMD_NULL
}
