/*
 * Holds one exam question's display data: the question text in two forms, an image referenced by
 * GUID and name, and layout values for text margin, background color and image alignment. Every
 * value is a string that is set and read through plain accessors.
 */
package ht.sview.training;

public class ExamQuestion {

	private String text;////HTML字符串
	private String rawText;
	private String imageGuid;
	private String imageName;
	private String textMargin;//测试题正文的文字边距
	private String backgroundColor;//试题背景色值
	private String imageAlignment;
	
	public String getImageAlignment() {
		return imageAlignment;
	}
	public void setImageAlignment(String imageAlignment) {
		this.imageAlignment = imageAlignment;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getRawText() {
		return rawText;
	}
	public void setRawText(String rawText) {
		this.rawText = rawText;
	}
	public String getImageGuid() {
		return imageGuid;
	}
	public void setImageGuid(String imageGuid) {
		this.imageGuid = imageGuid;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getTextMargin() {
		return textMargin;
	}
	public void setTextMargin(String textMargin) {
		this.textMargin = textMargin;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	/**
	 * imageAlignment is left out of this output, so two questions that differ only in alignment
	 * print the same.
	 */
	@Override
	public String toString() {
		return "ExamQuestion [text=" + text + ", rawText=" + rawText
				+ ", imageGuid=" + imageGuid + ", imageName=" + imageName
				+ ", textMargin=" + textMargin + ", backgroundColor="
				+ backgroundColor + "]";
	}
	
	
	
}
