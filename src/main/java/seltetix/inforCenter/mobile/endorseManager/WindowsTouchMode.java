/*
 * Pointer event kinds passed to onCreateEvent, named after mouse button messages.
 */
package seltetix.inforCenter.mobile.endorseManager;

/// <summary>
/// 触屏的类型
/// </summary>
public enum WindowsTouchMode
{
	WM_MOUSEMOVE, 
	WM_LBUTTONDOWN, 
	WM_LBUTTONUP,
	WM_LBUTTONDBLCLK, 
	WM_RBUTTONDOWN,
	WM_RBUTTONUP, 
	WM_RBUTTONDBLCLK, 
	WM_MBUTTONDOWN, 
	WM_MBUTTONUP, 
	WM_MBUTTONDBLCLK, 
}
