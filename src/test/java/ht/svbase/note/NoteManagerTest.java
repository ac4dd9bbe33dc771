/*
 * Round-trips notes through the XML file NoteManager writes for one group. A TextNote with anchor,
 * leader, text and colour is saved by group, then opened into a fresh view under a new group name.
 * Every field must come back, and a note whose GUID is already present must not be added a second
 * time. A missing or truncated file makes OpenNoteFile return false and creates no group.
 */
package ht.svbase.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ht.svbase.model.SColor;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SText;
import ht.svbase.views.SView;

/** Note export and import through the view's NoteManager (ModelXmlSerializer / ModelXmlUnserializer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void notesOfAGroupAreSavedAsXmlAndReadBackIntoAnotherView() throws Exception {
		TextNote note = new TextNote();
		note.setAnchorPnt(new SPoint(1, 2, 3));
		SPolyline leader = new SPolyline();
		leader.addPoint(new SPoint(1, 2, 3));
		leader.addPoint(new SPoint(4, 5, 6.5f));
		note.setLeader(leader);
		note.setText(new SText(new SPoint(4, 5, 6.5f), "M8 bolt"));
		note.setColor(new SColor(1, 0.5f, 0, 1));
		NoteManager notes = new SView(activity).getNoteManager();
		// A second group is added so the test can show that only the "part" group is written.
		notes.AddNote("part", note);
		notes.AddNote("other", new TextNote());
		File file = new File(tmp.getRoot(), "notes.xml");

		notes.SaveNotesByGroup("part", file.getPath());

		NoteManager imported = new SView(activity).getNoteManager();
		// Reading into a new view proves the file alone carries the note; the group name is chosen
		// by the caller, not read from the file.
		assertTrue(imported.OpenNoteFile(file.getPath(), "imported"));
		// One note in the group: the "other" group never reached the file.
		assertEquals(1, imported.GetNoteMapByGroupName("imported").size());
		TextNote read = imported.GetNoteByID(note.getGUID());
		assertEquals("M8 bolt", read.getText().getText());
		assertArrayEquals(new float[] { 4, 5, 6.5f }, read.getText().getStartPosition().getXYZ(), 0);
		assertArrayEquals(new float[] { 1, 2, 3 }, read.getAnchorPnt().getXYZ(), 0);
		assertTrue(read.getHaseLeader());
		// The leader's points come back as one flat list of floats, x, y and z per point: (1,2,3)
		// and (4,5,6.5) give six values.
		assertEquals(Arrays.asList(1f, 2f, 3f, 4f, 5f, 6.5f), read.getLeader().getPoints());
		assertArrayEquals(new float[] { 1, 0.5f, 0, 1 }, read.getColor().toFloats(), 0);
		assertTrue(read.isVisible());
		// The note read in is bound to the view that imported it.
		assertSame(imported, read.getsView().getNoteManager());

		// a note is imported only once
		assertTrue(imported.OpenNoteFile(file.getPath(), "again"));
		// The second open still returns true, but the note's GUID is already known, so it is
		// skipped and no "again" group is created.
		assertNull(imported.GetNoteMapByGroupName("again"));
	}

	@Test
	public void aMissingOrMalformedNoteFileAddsNoNote() throws Exception {
		NoteManager notes = new SView(activity).getNoteManager();
		// A path to no file gives false.
		assertFalse(notes.OpenNoteFile(new File(tmp.getRoot(), "none.xml").getPath(), "g"));

		File bad = new File(tmp.getRoot(), "bad.xml");
		FileWriter writer = new FileWriter(bad);
		// The XML stops inside an attribute, so parsing fails; the result is false and no group
		// "g" appears.
		writer.write("<SVL><Model><Notes><TextNote ID=");
		writer.close();
		assertFalse(notes.OpenNoteFile(bad.getPath(), "g"));
		assertNull(notes.GetNoteMapByGroupName("g"));
	}
}
