/*
 * Base for commands run through an SCommandManager. execute() hands the command to the manager,
 * and close() reports completion back to it and to the command's listeners. Synchronous commands
 * close right after run(); asynchronous ones must call close() themselves.
 */
package ht.svbase.command;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class SCommand {
	public static int Cmd_Completed_Msg = 1;

	public static int Cmd_Prompt_Msg = 2;
	private SCommandManager cmdMng = null;
	private String name = null;
	private boolean isAsyncExecute = false;

	private List<SCommandListener> listeners = new ArrayList<SCommandListener>();

	public void addListener(SCommandListener listerner) {
		listeners.add(listerner);
	}

	public void close() {
		// The manager is told first, then listeners get Cmd_Completed_Msg. setManager must have
		// been called, or getManager() returns null here.
		getManager().complete(this);
		fireListener(SCommand.Cmd_Completed_Msg);
	}

	public void cancel() {

	}

	public void execute() {
		getManager().run(this);
		if (this.isAsyncExecute() == false) {
			this.close();
		}
	}

	protected void fireListener(int msg) {
		for (SCommandListener listener : listeners) {
			listener.onHandle(this, msg);
		}
	}

	public SCommandManager getManager() {
		return cmdMng;
	}

	public String getName() {
		// The class's simple name is cached on the first call unless setName gave one.
		if (name == null)
			name = this.getClass().getSimpleName();
		return name;
	}

	protected abstract void onExecute();

	public boolean isAsyncExecute() {
		return isAsyncExecute;
	}

	public boolean onTouchHandle(Object sender, MotionEvent e) {
		return false;
	}

	public void setAsyncExecute(boolean async) {
		isAsyncExecute = async;
	}

	public void setManager(SCommandManager manager) {
		cmdMng = manager;
	}

	public void setName(String name) {
		this.name = name;
	}

}
