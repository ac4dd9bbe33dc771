/*
 * A plain holder for a share's link, text and title, set and read through getters and setters with
 * no checks; every field starts null.
 */
package seltetix.inforcenter.mobile.download;

/**
 * 分享内容：页面传来的链接、文字和标题
 */
public class ShareMessageBean {
	// 分享链接（不带http://）
	private String url;
	// 分享文字
	private String message;
	// 分享标题
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
