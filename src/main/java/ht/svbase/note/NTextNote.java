/*
 * Wraps a text note as a Measure that holds an anchor position, a first-shape id and the note
 * text. create() asks the native layer to build the note in the bound view, then writes its GUID,
 * author and creation time as note properties on the new native ID. delete() removes that native
 * shape. Both always end by calling the Measure base version, and they report only whether the
 * native step ran.
 */
package ht.svbase.note;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;

public class NTextNote extends Measure {
	private float anchorX;
	private float anchorY;
	/**
	 * Starts at -1 and is passed unchanged to createTextNote unless it is set first.
	 */
	private int firstShape = -1;
	private String text;

	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_TEXT_NOTE);
		// create() only builds the note while the measure type still has this value, so changing
		// it later makes create() run just the base version.
		setMeasureType(150);
	}

	public int getFirstShape() {
		return firstShape;
	}

	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public float getAnchorX() {
		return anchorX;
	}

	@Override
	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	@Override
	public float getAnchorY() {
		return anchorY;
	}

	@Override
	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	@Override
	public boolean create() {
		boolean createState = false;
		int firstShapeId = getFirstShape();
		String text = getText();
		int nativeMeaureType = getMeasureType();

		// 150 is the text note measure type
		if (nativeMeaureType == 150) {
			// An object that already holds a valid native ID is not built a second time, and
			// createState then stays false.
			if (!Natives.nativeIDValid(getID())) {
				float anchorX = getAnchorX();
				float anchorY = getAnchorY();
				int nativeViewID = getsView().getNativeViewID();
				int nativeMeasureId = MeasureNatives.createTextNote(
						firstShapeId, text, nativeMeaureType, anchorX, anchorY,
						nativeViewID);
				// On an invalid ID no property is written and the ID is left as it was.
				if (Natives.nativeIDValid(nativeMeasureId)) {
					setID(nativeMeasureId);
					// The properties are written after setID because each call is aimed at the new
					// native ID through getID().
					String GUID = "Guid";
					ShapeNatives.SetNoteProperty(GUID, getGUID(), getID(),
							getsView().getNativeViewID());

					String author = "UserName";
					ShapeNatives.SetNoteProperty(author,
							getAuthor(), getID(),
							getsView().getNativeViewID());

					String dataString = TimerHelper.getStringFromDate(
							getCreateDate(), "yyyy-MM-dd HH:mm:ss");
					String dataKey = "CreateTime";
					ShapeNatives.SetNoteProperty(dataKey, dataString, getID(),
							getsView().getNativeViewID());
					createState = true;
				}
			}
		}
		// This runs even when nothing was created, so callers must check the returned flag to know
		// whether a native note exists.
		super.create();
		return createState;
	}

	@Override
	public boolean delete() {
		boolean ret = false;
		if (Natives.nativeIDValid(getID())) {
			int nativeID = getID();
			int nativeViewID = getsView().getNativeViewID();
			ShapeNatives.RemoveShape(nativeID, nativeViewID);
			ret = true;
		}
		super.delete();
		return ret;
	}

}
