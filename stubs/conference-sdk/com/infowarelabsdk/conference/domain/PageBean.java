// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. A document page: the image file's bytes (null until loaded).
package com.infowarelabsdk.conference.domain;

public class PageBean {
	private byte[] rawDate;

	public byte[] getRawDate() { return rawDate; }
	public void setRawDate(byte[] rawDate) { this.rawDate = rawDate; }
}
