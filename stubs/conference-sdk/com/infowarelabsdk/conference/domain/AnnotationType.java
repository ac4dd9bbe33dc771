// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Annotation settings of the shared documents.
package com.infowarelabsdk.conference.domain;

public class AnnotationType {
	private AnnotationResource resource;

	public AnnotationType(AnnotationResource resource) {
		this.resource = resource;
	}
}
