/*
 * An RGBA colour with float channels, converted to and from packed Android ints, float arrays and
 * hex strings.
 */
package ht.svbase.model;

/**
 * 颜色，分量取值 0~1
 */
public class SColor {
	public float R = 0;
	public float G = 0;
	public float B = 0;
	public float A = 1;

	public SColor() {
	}

	public SColor(float r, float g, float b, float a) {
		setColor(r, g, b, a);
	}

	/**
	 * @param rgba 依次为 R,G,B,A
	 */
	public SColor(float[] rgba) {
		setColor(rgba[0], rgba[1], rgba[2], rgba[3]);
	}

	public void setColor(float r, float g, float b, float a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	/**
	 * @param color Android 颜色值 0xAARRGGBB
	 */
	public void setIntColor(int color) {
		// Example: 0x80FF0000 gives R 1, G 0, B 0 and A 128/255, about 0.50.
		setColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f,
				(color & 0xff) / 255f, ((color >>> 24) & 0xff) / 255f);
	}

	public float[] toFloats() {
		return new float[] { R, G, B, A };
	}

	/**
	 * @return "#RRGGBBAA"
	 */
	public String toHexColorStr() {
		// Channels are rounded, so G 0.5 becomes round(127.5) = 128 and is written as 80.
		return String.format("#%02X%02X%02X%02X", Math.round(R * 255),
				Math.round(G * 255), Math.round(B * 255), Math.round(A * 255));
	}

	/**
	 * 读取 toHexColorStr 的格式，也接受没有透明度的 "#RRGGBB"
	 */
	public void setColorWithHexColorStr(String hex) {
		String s = hex.trim();
		if (s.startsWith("#")) {
			s = s.substring(1);
		}
		// Six hex digits leave alpha at 1. Fewer than six digits throw an index exception, and
		// non-hex characters throw a NumberFormatException.
		float a = s.length() >= 8 ? Integer.parseInt(s.substring(6, 8), 16) / 255f : 1.0f;
		setColor(Integer.parseInt(s.substring(0, 2), 16) / 255f,
				Integer.parseInt(s.substring(2, 4), 16) / 255f,
				Integer.parseInt(s.substring(4, 6), 16) / 255f, a);
	}
}
