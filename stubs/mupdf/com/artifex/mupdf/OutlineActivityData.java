package com.artifex.mupdf;

/**
 * Stand-in for the outline holder of the MuPDF viewer, which is not available here. It keeps the
 * one shared instance that the viewers set (always to null: the stand-in renderer reads no outline).
 */
public class OutlineActivityData {
	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData d) {
		singleton = d;
	}
}
