/*
 * Carries one view notification as an EventObject: an int message code, normally one of the
 * constants below, plus an optional payload whose type depends on the sender.
 */
package ht.svbase.views;

import java.util.EventObject;

public class SViewEvent extends EventObject {

    public static final int ModelViewChanged = 10;
	public static final int OpenFile_Start = 1;
	public static final int OpenFile_end = 2;
	public static final int OpenFile_Cancel = 3;
	public static final int SceneChanged = 8;
	
	/**
	 * SelectorChanged在选择器修改时触发
	 */
	public static final int SelectorChanged = 20;
	public static final int SViewClose = 30;
	private static final long serialVersionUID = 1L;
	private int msg = 0;
	/**
	 * Holds a boxed Integer zero until set, so getObject returns null only when a caller passes
	 * null.
	 */
	private Object obj = 0;

	public SViewEvent(Object source) {
		super(source);
	}
	public SViewEvent(Object source, int msg) {
		super(source);
		setMsg(msg);
	}
	public SViewEvent(Object source, int msg, Object obj) {
		super(source);
		setMsg(msg);
		setObject(obj);
	}
	public int getMsg() {
		return msg;
	}
	public Object getObject() {
		return obj;
	}
	public void setMsg(int msg) {
		this.msg = msg;
	}
	public void setObject(Object obj) {
		this.obj = obj;
	}
}
