/*
 * Maps a numeric conference-join error code to text for the user. Most known codes get fixed
 * Chinese strings, codes 21 and 1002 read string resources, and any other code gets the
 * unknown-error resource string followed by the code.
 */
package ht.sview.util;

import android.content.Context;

import seltetix.inforcenter.smartpdm.R;

/**
 * 加会错误码（JoinConferenceEntity发出的消息号）对应的提示文字
 */
public class ErrorMessage {
	private Context context;

	public ErrorMessage(Context context) {
		this.context = context;
	}

	public String getErrorMessageByCode(int code) {
		switch (code) {
		case 4: //FINISH
			return "会议已结束";
		case 6: //LOGINFAILED
			return "登录失败,请检查用户名和密码";
		case 7: //MEETINGINVALIDATE
			return "会议无效";
		case 8: //MEETINGNOTJOINBEFORE
			return "会议还未开始";
		case 9: //HOSTERROR
			return "主持人错误";
		case 10: //SPELLERROR
			return "会议号错误";
		case 20: //CREATECONF_OVERDUE
			return "会议已过期";
		case 21: //ConfPassError
			return context.getString(R.string.conferencepwdwrong);
		case 1001: //NEED_LOGIN
			return "需要登录才能加入会议";
		case 1002: //NO_CONFERENCE
			return context.getString(R.string.noconference);
		default:
			// For example, code 99 gives the unknown-error text followed by "(99)".
			return context.getString(R.string.UnknowError) + "(" + code + ")";
		}
	}
}
