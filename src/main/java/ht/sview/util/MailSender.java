package ht.sview.util;

import java.util.Date;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 以 HTML 格式发送邮件（SMTP）
 */
public class MailSender {

	/**
	 * Sends info's content as an HTML mail, logging in with info's account when validate is set.
	 * The process-wide default mail session is used: it is made from info's server settings the
	 * first time, and kept after that.
	 */
	public static boolean sendHtmlMail(MailSenderInfo info) throws Exception {
		Session session = Session.getDefaultInstance(info.getProperties());
		Message mailMessage = new MimeMessage(session);
		mailMessage.setFrom(new InternetAddress(info.getFromAddress()));
		mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(info.getToAddress()));
		mailMessage.setSubject(info.getSubject());
		mailMessage.setSentDate(new Date());
		mailMessage.setContent(info.getContent(), "text/html; charset=utf-8");
		if (info.isValidate()) {
			Transport.send(mailMessage, info.getUserName(), info.getPassword());
		} else {
			Transport.send(mailMessage);
		}
		return true;
	}
}
