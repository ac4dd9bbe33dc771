/*
 * View kinds, each carrying the integer code returned by getValue, from 0 to 2.
 */
package ht.svbase.model;

/**
 * 模型视图类型
 */
public enum SModelViewType {
	DefaultView(0),
	OrignalView(1),
	UserView(2);

	private int value;

	private SModelViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
