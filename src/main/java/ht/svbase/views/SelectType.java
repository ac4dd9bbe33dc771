package ht.svbase.views;

/**
 * 选择类型。ViewNatives.setSelectType 把序号(ordinal)传给 Native，
 * 因此常量顺序不能改变：Edge 0，Model 2，Point 6，Surface 7。
 */
public enum SelectType {
	Edge,
	Feature,
	Model,
	Note,
	PMI,
	Plane,
	Point,
	Surface
}
