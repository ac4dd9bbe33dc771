/*
 * Builds and replays the macro that initializes a scene. createInitScene packs an Init operator
 * and the view's model file name into JSON parameters. onHandler parses them back, and initScene
 * loads the file through a FileMacro and can rebuild a text note from XML, registering it with the
 * view's measure manager. initSceneMacros turns measures already held by the measure manager into
 * add-note macros.
 */
package ht.sview.macros;

import ht.svbase.macro.Macro;
import ht.svbase.macro.TextNoteMacro;
import ht.svbase.measure.Measure;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.NTextNote;
import ht.svbase.util.FileHelper;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public 
class SceneMacro extends Macro
{

	public static final String	DIS_INIT	= "初始化场景";
	/**
	 * JSON keys that createInitScene writes and initScene reads; NAME is also set as this macro's
	 * name in the constructor.
	 */
	public static final String	FILE_NAME	= "FileName";
	public static final String	INIT		= "Init";
	public static final String	MACROS_LIST	= "macroslist";
	public static final String	NAME		= "Scene";
	public static final String	USER_NAME	= "UserName";


	public 
	SceneMacro(SView sView)
	{
		super(sView);
		setName(NAME);
	}


	@Override
	public boolean onHandler()
	{
		String param = getParameters();
		SView sView = getSView();

		boolean state = false;
		try {
			JSONObject json = new JSONObject(param);
			// state becomes true whenever the JSON parses and has an Operator string, even if the
			// operator is not Init. Bad JSON, a missing Operator, or a JSONException thrown out of
			// initScene leaves it false.
			if (json.getString("Operator").equals(INIT))
				initScene(sView, json);
			state = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}


	/**
	 * 初始化场景宏命令
	 * @throws JSONException
	 */
	private void 
	initScene(SView sView, JSONObject json) throws JSONException
	{
		/* 加载模型文件 */
		if (json.has(FILE_NAME)) {
			String fileName = json.getString(FILE_NAME);
			// An empty file name skips loading, so no FileMacro is created.
			if (fileName.length() > 0) {
				Macro macro = FileMacro.create(sView, fileName);
				macro.handler();
			}
		}
		// The AddTextNote key only gates this block; the XML itself is read from NoteStr. A
		// missing NoteStr is caught here, so the handler can still report success for the file
		// load above.
		if (json.has("AddTextNote")) {
			try {
				String strNote = json.getString("NoteStr");
				NTextNote note = new NTextNote();
				int nTextShapeID = ShapeNatives.CreateNoteFromXML(strNote, sView.getNativeViewID());
				// An invalid native ID skips the note silently, and nothing is added to the
				// measure manager.
				if (Natives.nativeIDValid(nTextShapeID)) {
					note.setsView(sView);
					note.setID(nTextShapeID);
					String dateStr = ShapeNatives.GetNoteProperty("CreateTime", note.getID(), sView.getNativeViewID());
					String userName = ShapeNatives.GetNoteProperty(USER_NAME, note.getID(), sView.getNativeViewID());
					String guid = ShapeNatives.GetNoteProperty("Guid", note.getID(), sView.getNativeViewID());
					note.create();
					note.setAuthor(userName);
					// The creation time must match the pattern passed here to be parsed.
					note.setCreateDate(TimerHelper.getDateFromString(dateStr, "yyyy-MM-dd HH:mm:ss"));
					note.setGUID(guid);
					sView.getMeasureManager().add(note);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * 初始化场景宏指令，传递初始化参数（模型文件名）
	 */
	public static SceneMacro 
	createInitScene(SView sView)
	{
		SceneMacro ret = null;
		// A null view yields null, so callers must check the result.
		if (sView != null) {
			ret = new SceneMacro(sView);
			JSONObject param = new JSONObject();
			try {
				param.put("Operator", INIT);
				/* 获取文件名字 */
				String fileName = FileHelper.getFileName(sView.getModelFile());
				param.put(FILE_NAME, fileName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Parameters are set even if a put threw, and then carry only the keys added before
			// the exception.
			ret.setParameters(param.toString());
			ret.setDescription(DIS_INIT);
		}

		return ret;
	}


	/**
	 * 初始化场景宏指令，包括文本批注
	 */
	public static List<Macro> 
	initSceneMacros(SView sView)
	{
		List<Macro> listMacros = new ArrayList<Macro>();
		/* 加载模型批注信息 */
		if (sView != null) {
			/* 筛选出模型批注 */
			List<Measure> noteList = sView.getMeasureManager().getMeasures(150);
			if (noteList != null) {
				for (Measure note : noteList) {
					// Each measure is cast to NTextNote, so any other kind in the returned list
					// would throw ClassCastException.
					Macro ret = TextNoteMacro.createAddNTextNote(sView, (NTextNote) note);
					ret.setDescription("添加文本批注");
					listMacros.add(ret);
				}
			}
		}
		System.out.println("listMacros==" + listMacros);
		return listMacros;
	}
}
