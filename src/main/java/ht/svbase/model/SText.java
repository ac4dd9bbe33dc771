/*
 * A text with a start position and a font size. The defaults are empty text, a point at the origin
 * and size 1.0.
 */
package ht.svbase.model;

/**
 * 文本，起始位置为三维点
 */
public class SText {
	private int id = -1;
	private String text = "";
	private SPoint startPosition = new SPoint();
	private float fontSize = 1.0f;

	public SText() {
	}

	/**
	 * Null text or a null position is stored as given; the defaults apply only with the
	 * no-argument constructor.
	 */
	public SText(SPoint startPosition, String text) {
		setStartPosition(startPosition);
		setText(text);
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public SPoint getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(SPoint startPosition) {
		this.startPosition = startPosition;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
}
