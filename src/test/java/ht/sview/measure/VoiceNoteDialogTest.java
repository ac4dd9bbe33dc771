package ht.sview.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.note.NTextNote;
import ht.svbase.note.VoiceNote;
import seltetix.inforcenter.smartpdm.R;

/** Text and voice notes from the buttons of the note dialog, with taps on the 3D view; playing and removing a voice note. */
public class VoiceNoteDialogTest extends MeasureTestBase {
	@Before
	public void showDialog() {
		dialog = open(R.id.sview_notedialog_voicenote);
	}

	private static AlertDialog answer(int button) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return d;
	}

	/** 1.6: a point, then the label place, then the text: a note with that text; an empty text is kept as a space. */
	@Test
	public void textNoteWithTheDialogsText() {
		place(100, 100, 0, ShapeType.SHAPE_COORDINATE);
		place(300, 100, 0, ShapeType.SHAPE_COORDINATE);
		press(R.id.sview_voicedialog_textnote);
		tapView(100, 100);
		tapView(150, 150);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) Shadows.shadowOf(d).getView()).setText("Hello");
		answer(DialogInterface.BUTTON_POSITIVE);
		List<Measure> notes = sView.getMeasureManager().getMeasures(150);
		assertEquals(1, notes.size());
		assertEquals("Hello", ((NTextNote) notes.get(0)).getText());
		assertEquals(android.os.Build.MODEL, property(notes.get(0), "UserName"));

		tapView(300, 100);
		tapView(350, 150);
		answer(DialogInterface.BUTTON_POSITIVE);
		notes = sView.getMeasureManager().getMeasures(150);
		assertEquals(2, notes.size());
		assertEquals(" ", ((NTextNote) notes.get(1)).getText());

		// cancel drops the note in progress and starts again (1.12)
		place(500, 100, 0, ShapeType.SHAPE_COORDINATE);
		place(700, 100, 0, ShapeType.SHAPE_COORDINATE);
		tapView(500, 100);
		tapView(550, 150);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, sView.getMeasureManager().getMeasures(150).size());
		tapView(700, 100);
		tapView(750, 150);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, sView.getMeasureManager().getMeasures(150).size());
	}

	/** 1.7: a tap on empty space records (Robolectric's recorder stands in for the microphone); cancel drops it. */
	@Test
	public void voiceNoteRecordsToTheFileItKeeps() {
		press(R.id.sview_voicedialog_voicenote);
		tapView(200, 200);
		answer(DialogInterface.BUTTON_POSITIVE);
		List<Measure> notes = sView.getMeasureManager().getMeasures(151);
		assertEquals(1, notes.size());
		VoiceNote note = (VoiceNote) notes.get(0);
		assertTrue(note.getVoicefile().endsWith("/voiceNote_" + note.getID() + ".3gp"));

		tapView(500, 500);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(sView.getContext().getString(R.string.canceltape), ShadowToast.getTextOfLatestToast());
		assertEquals(1, sView.getMeasureManager().getMeasures(151).size());
	}

	/** 1.8 and removal: a tap on a voice note plays its file; selected, it can be removed. */
	@Test
	public void voiceNotePlaysAndIsRemoved() {
		press(R.id.sview_voicedialog_voicenote);
		tapView(200, 200);
		AlertDialog recording = answer(DialogInterface.BUTTON_POSITIVE);
		VoiceNote note = (VoiceNote) sView.getMeasureManager().getMeasures(151).get(0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getVoicefile()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		tapView(200, 200);
		AlertDialog playing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotSame(recording, playing);
		assertEquals(sView.getContext().getString(R.string.playing) + "...", Shadows.shadowOf(playing).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);

		// the voice note button again selects by tap; remove deletes the voice note
		press(R.id.sview_voicedialog_voicenote);
		tapView(200, 200);
		press(R.id.sview_voicedialog_remove);
		assertEquals(0, sView.getMeasureManager().getMeasures(151).size());
	}
}
