package ht.svbase.views;

/**
 * OpenGL ES 2.0 的本地渲染视图
 */
public class S3DNativeView20 extends S3DNativeView {
	public S3DNativeView20(SView sview) {
		super(sview);
	}

	/**
	 * EGL 版本须在 setRenderer 之前设置
	 */
	@Override
	protected void init(boolean translucent, int depth, int stencil) {
		setEGLContextClientVersion(2);
		super.init(translucent, depth, stencil);
	}
}
