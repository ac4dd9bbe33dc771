/*
 * An event sent by an SReader, carrying a status code and a progress percent. percent has no
 * setter, so it stays at 0.
 */
package ht.svbase.model.io;

import java.util.EventObject;

/**
 * 读取事件。状态：1 开始读取，2 读取中，3 取消读取
 */
public class SReaderEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private int status;
	private int percent = 0;

	public SReaderEvent(SReader source, int status) {
		super(source);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * @return 读取进度 0~100，Native 读取器不报告中间进度，为 0
	 */
	public int getPercent() {
		return percent;
	}
}
