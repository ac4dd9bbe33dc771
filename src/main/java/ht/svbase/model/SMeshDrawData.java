/*
 * Mesh data for drawing. The reader fills the flat vertex and normal arrays, and prepare copies
 * both into direct, native-order FloatBuffers. The buffer getters return null until prepare has
 * run.
 */
package ht.svbase.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 网格绘制数据。顶点和法向按 x,y,z 平铺，由读取器从 Native 填入。
 */
public class SMeshDrawData {
	public float[] vertices = new float[0];
	public float[] normals = new float[0];

	private FloatBuffer vertexBuffer = null;
	private FloatBuffer normalBuffer = null;

	/**
	 * 把顶点和法向放入 OpenGL 用的直接缓冲区
	 */
	public void prepare() {
		vertexBuffer = toBuffer(vertices);
		normalBuffer = toBuffer(normals);
	}

	public FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public FloatBuffer getNormalBuffer() {
		return normalBuffer;
	}

	private static FloatBuffer toBuffer(float[] data) {
		// A float takes four bytes, so 9 floats (three vertices) need a 36-byte buffer. The
		// position is reset to 0 so that reads start at the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data);
		buffer.position(0);
		return buffer;
	}
}
