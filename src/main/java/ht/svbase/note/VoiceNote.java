/*
 * A Measure subtype for voice notes. init() tags it as a voice-note shape with measure type 151.
 * create() has the native layer build the note at the stored 2D anchor and keeps the returned
 * native ID when it is valid. delete() removes the native shape and the audio file on disk.
 */
package ht.svbase.note;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;

import java.io.File;

public class VoiceNote extends Measure{

	private float anchorX, anchorY;
	private String voicefile;
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_VOICE_NOTE);
		setMeasureType(151);
	}

	public float getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}


	public float getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public String getVoicefile() {
		return voicefile;
	}

	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;
	}

	@Override
	public boolean create() {
		boolean createState = false;

		int nativeMeaureType = getMeasureType();
		// Only measure type 151 builds a native object; any other type leaves createState false,
		// yet super.create() still runs.
		switch(nativeMeaureType) {
		case 151:
			float anchorX = getAnchorX();
			float anchorY = getAnchorY();
			int nativeViewID = getsView().getNativeViewID();
			int nativeMeasureId = MeasureNatives
					.createVoiceNote("voiceNote", nativeMeaureType, anchorX,
							anchorY, nativeViewID);
			if (Natives.nativeIDValid(nativeMeasureId)) {
				this.setID(nativeMeasureId);
				createState = true;
			}
		}
		super.create();
		return createState;
	}

	@Override
	public boolean delete() {
		boolean ret = false;
		if(Natives.nativeIDValid(this.getID())){
			ShapeNatives.RemoveShape(this.getID(), this.getsView().getNativeViewID());
			ret = true;
		}
		// voicefile must be non-null here, since the File constructor throws on null.
		File file = new File(getVoicefile());
		if (file.isFile()) {
			file.delete();
		}
		super.delete();
		// The result reflects only whether the native shape was removed, not whether the file was
		// deleted.
		return ret;
	}

}
