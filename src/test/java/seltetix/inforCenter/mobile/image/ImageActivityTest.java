/*
 * Opens ImageActivity on a 400x200 all-blue PNG under Robolectric with native graphics, with
 * comment mode off and the file server on port 1, where nothing listens. It checks the page
 * counter and the fit to width. A pinch then enlarges the page and adds a sharp patch as the
 * page's second child. A drag afterwards scrolls without changing the zoom.
 */
package seltetix.inforCenter.mobile.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static seltetix.inforCenter.mobile.image.ViewerTests.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void clear() {
		seltetix.inforCenter.mobile.image.ViewerTests.clearCommentFolders();
	}

	/**
	 * Reads the bitmap of one child of the displayed page: child 0 holds the whole image, and
	 * child 1 the patch drawn once the page is zoomed and at rest.
	 */
	private static Bitmap shown(View page, int child) {
		return ((BitmapDrawable) ((ImageView) ((ViewGroup) page).getChildAt(child)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheImageFittedThenZoomsAndScrolls() throws Exception {
		ActivityController<ImageActivity> c = Robolectric.buildActivity(ImageActivity.class,
				intent(ImageActivity.class, image(tmp.getRoot()), 1, "tom", false)).setup();
		idle();
		ImageReaderView reader = reader(c.get());
		assertEquals("1/1", ((TextView) field(c.get(), "count_index")).getText().toString());
		View page = reader.getDisplayedView();
		// 400x200 fitted into the reader's width
		assertEquals(reader.getWidth(), page.getWidth());
		// The image is 2:1, so for a reader 480 px wide the page should be 480 by 240.
		assertEquals(reader.getWidth() / 2, page.getHeight());
		Bitmap entire = shown(page, 0);
		assertEquals(Color.BLUE, entire.getPixel(entire.getWidth() / 2, entire.getHeight() / 2));

		pinch(reader, reader.getWidth() / 2, reader.getHeight() / 2);
		idle();
		int zoomedWidth = page.getWidth();
		// The pinch spreads the fingers from 200 to 920 px apart, 4.6 times, but only more than
		// double the reader width is required.
		assertTrue(zoomedWidth > reader.getWidth() * 2);
		// once the zoomed page is at rest, the part in view is drawn sharp
		Bitmap patch = shown(page, 1);
		assertNotNull(patch);
		assertEquals(Color.BLUE, patch.getPixel(patch.getWidth() / 2, patch.getHeight() / 2));

		int left = page.getLeft();
		// Moving the finger from x 200 to x 100 must shift the page's left edge by exactly 100 px,
		// with no fling and no change of size.
		drag(reader, 200, 200, 100, 200);
		assertEquals(left - 100, page.getLeft());
		assertEquals(zoomedWidth, page.getWidth());
	}
}
