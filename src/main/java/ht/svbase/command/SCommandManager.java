/*
 * Runs one command at a time. run either starts a command at once or appends it to a first-in
 * first-out wait list, and complete clears the current command and hands the head of that list to
 * its execute method.
 */
package ht.svbase.command;

import ht.svbase.views.SView;

import java.util.LinkedList;

/**
 * 命令管理。同一时间只运行一个命令，其它命令排队，当前命令完成后依次运行下一个。
 */
public class SCommandManager {
	private SView sView = null;
	private SCommand curCommand = null;
	private LinkedList<SCommand> waitCommands = new LinkedList<SCommand>();

	public SCommandManager() {
	}

	public SCommandManager(SView sView) {
		this.sView = sView;
	}

	public SView getSView() {
		return sView;
	}

	/**
	 * 登记命令，由 execute() 开始运行
	 */
	public void addCommand(SCommand cmd) {
		cmd.setManager(this);
	}

	public SCommand getCurCommand() {
		return curCommand;
	}

	/**
	 * 没有正在运行的命令（或就是该命令）时立即运行，否则等当前命令完成后再运行
	 */
	public void run(SCommand cmd) {
		if (curCommand == null || curCommand == cmd) {
			// Removing the command from the wait list keeps a command that was queued and is now
			// being started from running a second time later.
			waitCommands.remove(cmd);
			curCommand = cmd;
			cmd.onExecute();
		} else if (!waitCommands.contains(cmd)) {
			waitCommands.add(cmd);
		}
	}

	/**
	 * 当前命令完成后运行下一个排队的命令；排队中的命令不受影响
	 */
	public void complete(SCommand cmd) {
		// Completing a command that is not the current one is ignored, and the queue stays as it
		// was.
		if (curCommand == cmd) {
			curCommand = null;
			SCommand next = waitCommands.poll();
			if (next != null) {
				next.execute();
			}
		}
	}
}
