// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Annotation resources: the app only creates one.
package com.infowarelabsdk.conference.domain;

public class AnnotationResource {
}
