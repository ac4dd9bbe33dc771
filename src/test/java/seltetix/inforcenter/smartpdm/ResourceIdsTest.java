/*
 * Checks that the compiled R id constants of the app and of the ht.svbase library match the
 * resources Robolectric loads. check walks each nested resource-type class and compares each int
 * field two ways: by looking its name up, and by turning its id back into a type/entry name. It
 * returns how many fields resolved, so the test also fails when nothing could be checked.
 */
package seltetix.inforcenter.smartpdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The given R classes are never regenerated: every field whose resource exists must name it at run time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

	/**
	 * A mismatch fails with the field name as the message, with both ids printed in hex such as
	 * 0x7f0b0012.
	 */
	private int check(Class<?> r) throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int checked = 0;
		for (Class<?> type : r.getDeclaredClasses()) {
			// styleable ints are indexes into attribute arrays, not resource ids, so they are left
			// out.
			if (type.getSimpleName().equals("styleable"))
				continue;
			for (Field f : type.getDeclaredFields()) {
				// Skips the int[] fields and any other non-int members.
				if (f.getType() != int.class)
					continue;
				int id = f.getInt(null);
				String name = type.getSimpleName() + "/" + f.getName();
				// getIdentifier returns 0 when no resource of that name exists; only then is the
				// name check skipped.
				int byName = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				if (byName != 0)
					assertEquals(name, String.format("0x%08x", id), String.format("0x%08x", byName));
				String actual;
				try {
					// An id that no longer resolves throws NotFoundException; that field is
					// skipped and not counted.
					actual = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(String.format("0x%08x", id), name, actual);
				checked++;
			}
		}
		return checked;
	}

	@Test
	public void appAndLibraryRKeepTheirIds() throws Exception {
		assertTrue(check(seltetix.inforcenter.smartpdm.R.class) > 0);
		assertTrue(check(ht.svbase.R.class) > 0);
	}
}
