// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Desktop sharing: the app only installs it.
package com.infowarelabsdk.conference.common.impl;

public class ShareDtCommonImpl {
}
