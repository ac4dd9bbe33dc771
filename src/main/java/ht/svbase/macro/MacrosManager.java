/*
 * Collects macros while recording is on. record appends each non-null macro to macrosList under a
 * lock on that list and then tells the listener. execute just runs a macro's handler, and exit
 * stops recording and empties the list. clear also locks the list, so readers of getMacrosList
 * lock the same object.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宏管理：录制开启时记录宏，并可执行宏
 */
public class MacrosManager {
	/**
	 * 每录制一个宏时通知
	 */
	public interface ReCordListener {
		public void process(MacrosManager macrosManager, Macro macro);
	}

	private SView sView;
	private boolean isRecord = false;
	/**
	 * 调用方按此列表加锁取走已录制的宏
	 */
	private List<Macro> macrosList = new ArrayList<Macro>();
	private ReCordListener reCordListener = null;

	public MacrosManager(SView sView) {
		this.sView = sView;
	}


	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	/**
	 * 录制关闭或宏为空时不记录
	 */
	public void record(Macro macro) {
		if (isRecord && macro != null) {
			synchronized (macrosList) {
				macrosList.add(macro);
			}
			if (reCordListener != null) {
				// The listener runs outside the lock, after the macro is already in the list.
				reCordListener.process(this, macro);
			}
		}
	}

	/**
	 * 执行宏
	 */
	public boolean execute(Macro macro) {
		// A null macro gives false without calling anything.
		return macro != null && macro.handler();
	}

	public List<Macro> getMacrosList() {
		return macrosList;
	}

	public void clear() {
		synchronized (macrosList) {
			macrosList.clear();
		}
	}

	/**
	 * 退出：停止录制，清除已录制的宏
	 */
	public void exit() {
		setRecord(false);
		clear();
	}

	public void setReCordListener(ReCordListener reCordListener) {
		this.reCordListener = reCordListener;
	}
}
