// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Shared document: title "name~~author~~time", one page.
package com.infowarelabsdk.conference.domain;

public class DocBean {
	private int docID;
	private String title;
	private PageBean page;

	public DocBean(int docID, String title, PageBean page) {
		this.docID = docID;
		this.title = title;
		this.page = page;
	}

	public int getDocID() { return docID; }
	public String getTitle() { return title; }
	public PageBean getPage() { return page; }
}
