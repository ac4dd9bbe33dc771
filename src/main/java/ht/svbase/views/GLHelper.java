/*
 * Captures a rectangle of the current OpenGL framebuffer as an ARGB_8888 bitmap.
 */
package ht.svbase.views;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL 工具
 */
public class GLHelper {
	/**
	 * 读取当前帧缓冲区的一块区域为位图（OpenGL 行序自下而上，需上下翻转，RGBA 转 ARGB）
	 */
	public static Bitmap sanpShotbBitmap(GL10 gl, int x, int y, int width, int height) {
		int[] pixels = new int[width * height];
		IntBuffer buffer = IntBuffer.wrap(pixels);
		buffer.position(0);
		gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int pixel = pixels[row * width + col];
				// Each int swaps its lowest byte with the byte at bits 16 to 23 and keeps the
				// other two bytes in place.
				int blue = (pixel >> 16) & 0xff;
				int red = (pixel << 16) & 0x00ff0000;
				// Writing to row height - row - 1 flips the image vertically: with height 3,
				// source row 0 lands in row 2.
				argb[(height - row - 1) * width + col] = (pixel & 0xff00ff00) | red | blue;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
