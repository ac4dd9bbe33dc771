package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draritec.conference.ConfRule;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.Site;
import com.infowarelabsdk.conference.domain.DocBean;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ht.sview.SApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import seltetix.inforcenter.smartpdm.R;

/** J7 and J8: the in-conference document button opens DocInfoActivity; documents shared by others are listed, and a photo is shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocInfoActivityTest {
	private static final byte[] PNG = android.util.Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

	@Before
	public void setUp() {
		ConfRule.install();
		if (!SApplication.imageLoader.isInited()) {
			SApplication.imageLoader.init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void listsSharedDocumentsAndOpensOne() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		host.shareDoc("总装图.png", PNG);

		DocInfoActivity a = Robolectric.buildActivity(DocInfoActivity.class).setup().get();
		ListView docs = (ListView) a.findViewById(R.id.id_docList);
		assertEquals(1, docs.getAdapter().getCount());
		View row = docs.getAdapter().getView(0, null, docs);
		assertEquals("李工", ((TextView) row.findViewById(R.id.id_author)).getText().toString());

		shadowOf(docs).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertTrue(detail.getStringExtra("picPath").endsWith("/hoteamsoft/SView/docs/总装图.png"));
		assertTrue(new File(detail.getStringExtra("picPath")).length() == PNG.length);
	}

	@Test
	public void sharesAPhotoFromTheGallery() throws Exception {
		Site.Peer host = Site.host("评审会", "李工", "");
		assertEquals(0, ConfRule.join(host.getConferenceId(), "王工", ""));
		DocInfoActivity a = Robolectric.buildActivity(DocInfoActivity.class).setup().get();
		a.findViewById(R.id.tv_inconf_addfile).performClick();
		a.findViewById(R.id.share_menu_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("1", pick.getStringExtra("flag"));

		ActivityController<ImageActivity> c = Robolectric.buildActivity(ImageActivity.class, pick).setup();
		Intent gallery = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(PNG);
		out.close();
		shadowOf(c.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		ConfRule.await(() -> ((ListView) a.findViewById(R.id.id_docList)).getAdapter().getCount() == 1);
		DocBean doc = CommonFactory.getInstance().getDocCommon().getDocMap().values().iterator().next();
		assertTrue(doc.getTitle().startsWith("IMG_1.png~~王工~~"));
	}
}
