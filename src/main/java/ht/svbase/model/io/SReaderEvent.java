package ht.svbase.model.io;

import java.util.EventObject;

/**
 * 读取事件。状态：1 开始读取，2 读取中，3 取消读取
 */
public class SReaderEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int Read_Start = 1;
	public static final int Read_Reading = 2;
	public static final int Read_Cancel = 3;

	private int status;
	private int percent = 0;

	public SReaderEvent(SReader source, int status) {
		super(source);
		this.status = status;
	}

	public SReaderEvent(SReader source, int status, int percent) {
		this(source, status);
		this.percent = percent;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * @return 读取进度 0~100
	 */
	public int getPercent() {
		return percent;
	}
}
