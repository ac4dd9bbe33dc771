/*
 * Records adding and deleting text notes as JSON macros. createAddNTextNote stores the note's XML
 * taken from the native layer. On replay, addTextNote recreates a native note from that XML, reads
 * back its creation time, user name and GUID, and registers a new NTextNote with the view's
 * measure manager. createDeleteTextNote stores only the GUID, and deleteTextNote uses it to remove
 * the note, so the GUID read back on add is what links a later delete to that note.
 */
package ht.svbase.macro;

import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.NTextNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextNoteMacro extends Macro {

	public static final String NAME = "TextNote";
	public static final String ADD_TEXTNOTE = "AddTextNote";
	public static final String DELETE_TEXTNOTE = "DeleteTextNote";
	public static final String SELECT_TEXTNOTE = "SelectTextNote";
	public static final String GROUP_NAME = "Macro";
	public static final String TEXTNOTE_STRING = "NoteStr";
	public static final String TEXTNOTE_AUTHOR = "NoteAuthor";
	/**
	 * Key names. The handlers read only TEXTNOTE_STRING and TEXTNOTE_GUID from the JSON; author
	 * and date come from the native note instead.
	 */
	public static final String TEXTNOTE_CREATEDATE = "NoteCreateData";
	public static final String TEXTNOTE_GUID = "Guid";

	public TextNoteMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		boolean state = false;

		String parameters = getParameters();
		SView sView = getSView();

		try {
			JSONObject jsonObject = new JSONObject(parameters);
			String oper = jsonObject.getString("Operator");
			if (oper.equals(ADD_TEXTNOTE))
				addTextNote(sView, jsonObject);
			else if (oper.equals(DELETE_TEXTNOTE))
				deleteTextNote(sView, jsonObject);
			// This is reached whenever the operator parses, even for an unknown operator, because
			// each helper catches its own JSONException.
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}

	/**
	 * 添加文本批注
	 * 
	 * @param sView
	 *            视图
	 * @param jsonobj
	 *            JSON对象
	 * @return 是否成功
	 */
	@SuppressWarnings("static-access")
	private boolean addTextNote(SView sView, JSONObject jsonobj) {
		boolean state = false;

		try {
			String noteString = jsonobj.getString(TEXTNOTE_STRING);

			NTextNote textNote = new NTextNote();

			// The note is first created natively from the XML. Everything below runs only if
			// Natives.nativeIDValid accepts the returned id; otherwise nothing is registered.
			int nativeId = ShapeNatives.CreateNoteFromXML(noteString, sView.getNativeViewID());

			if (Natives.nativeIDValid(nativeId)) {
				textNote.setsView(sView);
				textNote.setID(nativeId);
				String noteDate = ShapeNatives.GetNoteProperty("CreateTime", textNote.getID(),
						sView.getNativeViewID());
				String noteAuthor = ShapeNatives.GetNoteProperty("UserName", textNote.getID(),
						sView.getNativeViewID());
				String noteGUID = ShapeNatives.GetNoteProperty("Guid", textNote.getID(), sView.getNativeViewID());

				// create() runs after setsView and setID, so the note already carries its view and
				// native id. Author, date and GUID are set afterwards from the native properties.
				textNote.create();
				textNote.setAuthor(noteAuthor);
				// The native creation-time string is parsed with a fixed pattern, so a differently
				// formatted value would not match it.
				textNote.setCreateDate(TimerHelper.getDateFromString(noteDate, "yyyy-MM-dd HH:mm:ss"));
				textNote.setGUID(noteGUID);
				sView.getMeasureManager().add(textNote);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * 删除文本批注
	 * 
	 * @param sView
	 *            视图
	 * @param jsonobj
	 *            JSON对象
	 * @return 是否成功
	 */
	private boolean deleteTextNote(SView sView, JSONObject jsonobj) {
		boolean state = false;

		try {
			String noteGUID = jsonobj.getString(TEXTNOTE_GUID);
			sView.getMeasureManager().removeMeasureByGUID(noteGUID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 创建添加文本批注宏
	 * 
	 * @param sView
	 *            视图
	 * @param textNote
	 *            文本批注
	 * @return 宏
	 */
	public static TextNoteMacro createAddNTextNote(SView sView, NTextNote textNote) {
		TextNoteMacro ret = null;
		if (sView != null) {
			TextNoteMacro textNoteMacro = new TextNoteMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", ADD_TEXTNOTE);

				String xmlValue = ShapeNatives.GetNoteXMLValue(textNote.getID(), sView.getNativeViewID());

				// When there is no XML the key is left out. Replay's getString then throws, the
				// exception is printed and no note is added.
				if (xmlValue != null)
					jsonObject.put(TEXTNOTE_STRING, xmlValue);

				textNoteMacro.setParameters(jsonObject.toString());

			} catch (Exception e) {
			}
			ret = textNoteMacro;
			ret.setDescription("添加文本批注");
		}
		return ret;
	}

	/**
	 * 创建删除文本批注宏
	 * 
	 * @param sView
	 *            视图
	 * @param textNote
	 *            文本批注
	 * @return 宏
	 */
	public static TextNoteMacro createDeleteTextNote(SView sView, NTextNote textNote) {
		TextNoteMacro ret = null;
		if (sView != null) {
			TextNoteMacro textNoteMacro = new TextNoteMacro(sView);
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("Operator", DELETE_TEXTNOTE);
				jsonObject.put(TEXTNOTE_GUID, textNote.getGUID());
				textNoteMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = textNoteMacro;
			ret.setDescription("删除文本批注");
		}
		return ret;
	}

}
