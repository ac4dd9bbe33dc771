/*
 * Runs a command's work off the UI thread: onExecute starts an AsyncTask whose doInBackground
 * calls onAsyncExecute, and cancel interrupts that task.
 */
package ht.svbase.command;

import android.os.AsyncTask;

/**
 * 异步命令：onAsyncExecute 在后台线程运行，命令保持打开接收触屏事件，直到 close()。
 */
public abstract class SAsyncCommand extends SCommand {
	private AsyncTask<String, Integer, Void> task = null;

	public SAsyncCommand() {
		setAsyncExecute(true);
	}

	protected abstract void onAsyncExecute(String... args);

	@Override
	protected void onExecute() {
		task = new AsyncTask<String, Integer, Void>() {
			@Override
			protected Void doInBackground(String... args) {
				onAsyncExecute(args);
				return null;
			}
		};
		// No arguments are passed, so onAsyncExecute receives an empty array.
		task.execute();
	}

	/**
	 * 取消后台运行
	 */
	@Override
	public void cancel() {
		if (task != null) {
			task.cancel(true);
		}
	}
}
