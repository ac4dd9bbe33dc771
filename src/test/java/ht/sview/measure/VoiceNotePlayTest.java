package ht.sview.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ht.svbase.note.VoiceNote;
import seltetix.inforcenter.smartpdm.R;

/** 1.8 and removal from the Note dialog, on the engine stand-in. */
public class VoiceNotePlayTest extends MeasureTestBase {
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
