package ht.svbase.command;

/**
 * 命令消息监听器，msg 为 SCommand.Cmd_Completed_Msg 或 Cmd_Prompt_Msg
 */
public interface SCommandListener {
	public void onHandle(SCommand sender, int msg);
}
