/*
 * Keeps the text notes for one SView in a two-level map from group name to GUID to note.
 * Interactive creation and picking run through TextNoteCommand: mode 1 adds the finished note to a
 * group, and mode 2 toggles the picked note's selection and then restarts itself. Groups can be
 * loaded from and saved to XML through ModelXmlUnserializer and ModelXmlSerializer. Show, hide and
 * remove reach the native shapes through ShapeNatives or each note's own delete(). Lookups by GUID
 * or native ID scan every group in HashMap order and return the first match.
 */
package ht.svbase.note;

import ht.svbase.model.SLine;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.model.SText;
import ht.svbase.model.io.ModelXmlSerializer;
import ht.svbase.model.io.ModelXmlUnserializer;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteManager {
	public interface NoteManagerCallBack {
		void OnNoteCreated(TextNote newNote);

		void OnNoteSelected(TextNote selNote);

		void OnNoteDisSelected(TextNote disSelNote);
	};

	// SView
	private SView curSView = null;

	// 分层的批注存放容器，以批注组名为主键，具体的父界面名或模型名
	private HashMap<String, HashMap<String, TextNote>> noteMap = new HashMap<String, HashMap<String, TextNote>>();

	// 当前设置批注命令
	private TextNoteCommand textNoteCmd = null;

	// 被选中批注图元
	private ArrayList<TextNote> selectedNote = new ArrayList<TextNote>();

	/**
	 * 构造函数
	 */
	public NoteManager(SView sview) {
		curSView = sview;

	}

	/**
	 * 设置批注并显示到Screen上
	 * 
	 * @param noteType
	 * @param groupName
	 * @param callBack
	 */
	public void BeginCreateNoteByUI(final int noteType, final String groupName,
			final NoteManagerCallBack callBack) {
		// This local shadows the field, so the create command is not stored.
		// SetSelectNoteMode(false) only reaches it while it is the command manager's current
		// command.
		TextNoteCommand textNoteCmd = new TextNoteCommand(curSView, 1,
				new TextNoteCommandEventHandler() {

					@Override
					public void OnTextNoteCommandFinished(
							TextNoteCommand curCmd, TextNote ret) {
						// AddNote binds the view and calls create() before the callback, so the
						// callback gets a note that has already gone through native creation.
						AddNote(groupName, ret);

						if (callBack != null) {
							callBack.OnNoteCreated(ret);
						}
					}

				});
		curSView.getCommandManager().addCommand(textNoteCmd);
		textNoteCmd.execute();

	}

	/**
	 * SetSelectNoteMode
	 * 
	 * @param flag
	 * @param callBack
	 */
	public void SetSelectNoteMode(boolean flag, final NoteManagerCallBack callBack) {
		TextNoteCommandEventHandler tncCallBack = new TextNoteCommandEventHandler() {

			@Override
			public void OnTextNoteCommandFinished(TextNoteCommand curCmd,
					TextNote ret) {
				// A note that is already selected is deselected instead. Example: picking the same
				// note twice leaves it unselected. The callbacks run before the note's own
				// selected flag changes.
				if (selectedNote.contains(ret)) {
					selectedNote.remove(ret);

					if (callBack != null) {
						callBack.OnNoteDisSelected(ret);
					}

					ret.setSelected(false);
				} else {
					selectedNote.add(ret);

					if (callBack != null) {
						callBack.OnNoteSelected(ret);
					}

					ret.setSelected(true);
				}

				boolean isContinue = true;
				if (isContinue) {
					// Inside the handler this name is the field, so the stored select command is
					// queued and run again for the next pick.
					curSView.getCommandManager().addCommand(textNoteCmd);
					textNoteCmd.execute();
				}
			}
		};
		if (flag) {
			// Closing the previous select command first keeps at most one stored.
			if (this.textNoteCmd != null) {
				this.textNoteCmd.close();
			}
			this.textNoteCmd = new TextNoteCommand(curSView, 2, tncCallBack);
			curSView.getCommandManager().addCommand(textNoteCmd);
			this.textNoteCmd.execute();
		} else {
			// Closes the current command when it is a TextNoteCommand, and the stored select
			// command.
			Object curCmd = curSView.getCommandManager().getCurCommand();
			TextNoteCommand textNoteCmd = curCmd instanceof TextNoteCommand ? (TextNoteCommand) curCmd
					: null;
			if (textNoteCmd != null) {
				textNoteCmd.close();
			}
			// The identity check stops the same command from being closed twice when it is also
			// the current one.
			if (this.textNoteCmd != null && this.textNoteCmd != textNoteCmd) {
				this.textNoteCmd.close();
			}
		}
	}

	/**
	 * OpenNoteFile
	 * 
	 * @param fileName
	 * @param groupName
	 * @return
	 */
	public boolean OpenNoteFile(String fileName, String groupName) {
		boolean success = false;

		File tmpFile = new File(fileName);

		if (tmpFile.exists()) {
			ModelXmlUnserializer unSerializer = new ModelXmlUnserializer();
			if (!unSerializer.parse(fileName)) {
				return success;
			}

			ArrayList<TextNote> noteList = unSerializer.getTextNoteList();

			// A GUID already present in any group is skipped, so reopening a file adds no
			// duplicates. The method returns true even if nothing is added, and false when the
			// file is missing or is not XML.
			for (TextNote tn : noteList) {
				// 注释只能导入一次
				if (GetNoteByID(tn.getGUID()) == null) {
					// AddNote also calls create() on each loaded note, so loaded notes are drawn
					// in the view right away.
					AddNote(groupName, tn);
				}
			}

			return true;
		}

		return success;
	}

	/**
	 * ShowNotesByGroup
	 * 
	 * @param groupName
	 * @param isShow
	 * @return
	 */
	public boolean ShowNotesByGroup(String groupName, boolean isShow) {
		boolean ret = false;
		// An unknown group gives false. A known group gives true even when it holds no notes.
		if (noteMap.containsKey(groupName)) {
			HashMap<String, TextNote> groupNoteMap = noteMap.get(groupName);
			for (TextNote tn : groupNoteMap.values()) {
				ShowNote(tn, isShow);
			}

			return true;
		}

		return ret;
	}

	/**
	 * RemoveNotesByGroup
	 * 
	 * @param groupName
	 * @return
	 */
	public boolean RemoveNotesByGroup(String groupName) {
		boolean ret = false;

		if (noteMap.containsKey(groupName)) {
			HashMap<String, TextNote> groupNoteMap = noteMap.get(groupName);
			for (TextNote tn : groupNoteMap.values()) {
				tn.delete();
			}

			// The group key stays with an empty map. ShowNotesByGroup still returns true for it,
			// and SaveNotesByGroup writes a file with no notes.
			groupNoteMap.clear();
			return true;
		}

		return ret;
	}

	/**
	 * SaveNotesByGroup
	 * 
	 * @param groupName
	 * @param fileName
	 * @return
	 */
	public boolean SaveNotesByGroup(String groupName, String fileName) {
		boolean ret = false;
		if (!noteMap.containsKey(groupName)) {
			return ret;
		}
		File outFile = new File(fileName);
		// Any existing file is replaced. With an unknown group, the file is left untouched. An
		// IOException is printed, not rethrown, and the result is then false.
		if (outFile.exists()) {
			outFile.delete();
		}

		OutputStream outputStream = null;
		try {
			outFile.createNewFile();
			outputStream = new FileOutputStream(outFile);
			ModelXmlSerializer serializer = new ModelXmlSerializer(outputStream);
			HashMap<String, TextNote> groupNoteMap = noteMap.get(groupName);
			// The steps must run in this order: root node, then the group's notes, then Output.
			serializer.SerializSVLRootNode();
			serializer.SerializAllTextNote(groupNoteMap.values());
			serializer.Output();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close turns an otherwise successful save into false.
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * setNotePropertyByMap
	 * 
	 * @param noteID
	 * @param propertyMap
	 */
	public void SetNotePropertyByMap(String noteID,
			HashMap<String, String> propertyMap) {
		// The note must already be stored in some group, since the lookup result is used without a
		// null check.
		TextNote note = GetNoteByID(noteID);
		SProperties property = note.getProperties();
		property.AddProperties(propertyMap);
	}

	/**
	 * SetNoteProperty
	 * 
	 * @param noteID
	 * @param key
	 * @param value
	 */
	public void SetNoteProperty(String noteID, String key, String value) {
		// Only the model's properties change. TextNote.create reads UserName and CreateTime once,
		// so a note that already exists natively keeps its drawn text.
		TextNote note = GetNoteByID(noteID);
		SProperties property = note.getProperties();

		property.AddProperty(key, value);
	}

	/**
	 * ShowNoteByID
	 * 
	 * @param noteID
	 * @param isShow
	 */
	public void ShowNoteByID(String noteID, boolean isShow) {
		TextNote note = GetNoteByID(noteID);

		ShowNote(note, isShow);
	}

	/**
	 * GetSelectedNoteList
	 * 
	 * @return
	 */
	public final ArrayList<TextNote> GetSelectedNoteList() {
		return this.selectedNote;
	}

	/**
	 * setSelectedNoteList
	 * 
	 * @param notes
	 */
	public void setSelectedNoteList(TextNote notes) {
		// A null note is printed and otherwise ignored.
		System.out.println("notes+++"+notes);
		if(notes!=null)
		{
		
	
		// Toggles just like the select handler but fires no callbacks, and it binds the note to
		// this view in both branches.
		if (selectedNote.contains(notes)) {
			notes.setsView(curSView);
			selectedNote.remove(notes);
			notes.setSelected(false);
		} else {
			selectedNote.add(notes);
			notes.setsView(curSView);
			notes.setSelected(true);
		}
		

	}
	}
	

	/**
	 * clearSelectedNotes
	 */
	public void clearSelectedNotes() {
		// Rebinds each note to this view before clearing its flag, then empties the shared list.
		for (TextNote note : selectedNote) {
			note.setsView(curSView);
			note.setSelected(false);
		}

		selectedNote.clear();
	}

	/**
	 * 通过ID获取Note
	 * 
	 * @param noteID
	 * @return
	 */
	public TextNote GetNoteByID(String noteID) {
		TextNote ret = null;
		// Returns null when no group holds the GUID.
		for (HashMap<String, TextNote> groupNoteMap : noteMap.values()) {
			if (groupNoteMap.containsKey(noteID)) {
				ret = groupNoteMap.get(noteID);
				break;
			}
		}

		return ret;
	}

	/**
	 * GetNoteMapByGroupName
	 * 
	 * @param groupName
	 * @return
	 */
	public HashMap<String, TextNote> GetNoteMapByGroupName(String groupName) {
		// Returns the live inner map, or null for an unknown group.
		return this.noteMap.get(groupName);
	}

	/**
	 * GetNoteByNativeId
	 * 
	 * @param nativeId
	 * @return
	 */
	public TextNote GetNoteByNativeId(int nativeId) {
		TextNote ret = null;
		// A linear scan over every note in every group. TTNote.delete resets a removed note's ID
		// to -1, so -1 can match such a note.
		for (HashMap<String, TextNote> groupNoteMap : noteMap.values()) {
			for (TextNote tn : groupNoteMap.values()) {
				if (tn.getID() == nativeId) {
					ret = tn;
					break;
				}
			}

			if (ret != null) {
				break;
			}
		}

		return ret;
	}

	/**
	 * 添加新的Note,注释图元添加分层
	 * 
	 * @param groupName
	 * @param textNote
	 */
	public boolean AddNote(String groupName, TextNote textNote) {
		boolean ret = false;
		// Groups are made on first use, so a null note still leaves an empty group behind while
		// the method returns false.
		if (!noteMap.containsKey(groupName)) {
			noteMap.put(groupName, new HashMap<String, TextNote>());
		}
		HashMap<String, TextNote> groupNoteMap = noteMap.get(groupName);
		if (textNote != null) {
			// A note with the same GUID in this group is replaced in the map. create() is called
			// every time, but TextNote.create does not build again once the ID is no longer -1.
			groupNoteMap.put(textNote.getGUID(), textNote);

			// 添加界面绑定
			textNote.setsView(curSView);
			textNote.create();
			ret = true;
		}

		return ret;
	}

	/**
	 * Show Native Note
	 * 
	 * @param textNote
	 * @param isShow
	 * @return
	 */
	private boolean ShowNote(TextNote textNote, boolean isShow) {
		int nativeViewID = curSView.getNativeViewID();

		ShapeNatives.setShapeVisiable(textNote.getID(), isShow, nativeViewID);

		return false;
	}

	/**
	 * 删除Note
	 * 
	 * @param note
	 * @return
	 */
	public boolean RemoveNote(TextNote note) {
		boolean ret = false;
		if (note != null) {
			for (HashMap<String, TextNote> groupNoteMap : noteMap.values()) {
				// The note is removed from every group and delete() runs once per group, whether
				// or not that group held it.
				groupNoteMap.remove(note.getGUID());
				note.delete();
			}

			return ret;
		}

		return ret;
	}

	/**
	 * RemoveAllNote
	 * 
	 * @return
	 */
	public boolean RemoveAllNote() {
		boolean ret = true;

		for (HashMap<String, TextNote> groupNoteMap : noteMap.values()) {
			for (TextNote note : groupNoteMap.values()) {
				note.delete();
			}

			// Unlike RemoveNotesByGroup, the group keys are dropped as well, so later group calls
			// find nothing.
			groupNoteMap.clear();
		}

		noteMap.clear();
		return ret;
	}

	/**
	 * RemoveNoteByGUID
	 * 
	 * @param noteID
	 */
	public void RemoveNoteByGUID(String noteID) {
		// RemoveNote changes only the inner maps, so iterating the outer map's values here is not
		// disturbed.
		for (HashMap<String, TextNote> groupNoteMap : noteMap.values()) {
			if (groupNoteMap.containsKey(noteID)) {
				TextNote tmpNote = groupNoteMap.get(noteID);
				RemoveNote(tmpNote);
			}
		}
	}

	/**
	 * 通过ID添加图元
	 * 
	 * @param note
	 */
	private boolean CreateNativeNot1e(SNote note) {
		int nativeViewID = curSView.getNativeViewID();
		int noteShapeType = SShape.ShapeType.SHAPE_TEXT_NOTE.getValue();
		int noteId = ShapeNatives.createShape(noteShapeType, nativeViewID);

		if (Natives.nativeIDValid(noteId)) {
			note.setID(noteId);

			for (SPoint p : note.getPointList()) {
				int pointId = ShapeNatives.addPoint(noteId, p, nativeViewID);
				p.setID(pointId);
			}
			Log.Info("nativeAddPoint end.");

			for (SLine l : note.getLineList()) {
				int lineId = ShapeNatives.addLine(noteId, l, nativeViewID);
				l.setId(lineId);
			}
			Log.Info("nativeAddLine end.");

			for (SPolyline pl : note.getPolylineList()) {

				List<Float> pntList = pl.getPoints();
				SPoint lastPnt = new SPoint();
				// The polyline is flat x,y,z floats, and a leftover of 1 or 2 floats is dropped.
				// lastPnt advances each step, so each segment runs from point i-1 to point i. Example:
				// 9 floats give 3 points and segments p0-p1 and p1-p2.
				for (int i = 0; i < pntList.size() / 3; i++) {
					float x = pntList.get(3 * i);
					float y = pntList.get(3 * i + 1);
					float z = pntList.get(3 * i + 2);

					if (i == 0) {
						lastPnt.setXYZ(x, y, z);
					} else {
						SPoint thisPnt = new SPoint(x, y, z);

						SLine line = new SLine(lastPnt, thisPnt);
						int lineId = ShapeNatives.addLine(noteId, line,
								nativeViewID);
						line.setId(lineId);
						lastPnt = thisPnt;
					}
				}
			}
			Log.Info("nativeAddPolyLine end.");

			for (SText text : note.getTextList()) {
				int textId = ShapeNatives.addText(noteId, text, nativeViewID);
				text.setId(textId);
			}
			Log.Info("nativeAddText end.");

			return true;
		}

		return false;
	}

	/**
	 * 删除Native的Note
	 * 
	 * @param note
	 * @return
	 */
	private boolean DeleteNativeNote(SNote note) {
		int nativeViewID = curSView.getNativeViewID();
		ShapeNatives.RemoveShape(note.getID(), nativeViewID);

		return true;
	}
}
