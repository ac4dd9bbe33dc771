/*
 * Writes a model's text notes as an indented UTF-8 XML document into a caller-supplied stream,
 * through one Android XmlSerializer kept for the object's life. Calls must follow the tag nesting.
 * The constructor starts the document, SerializSVLRootNode writes the Header and leaves Model
 * open, and the note methods write inside Model. endRootNode then closes Model and SVL, and Output
 * ends the document and closes the stream. Helpers write composite text, key/value attributes and
 * points into whatever tag is open. ModelXmlUnserializer reads this layout back, so both must
 * agree on names and on the point and color flags.
 */
package ht.svbase.model.io;

import android.annotation.SuppressLint;
import android.util.Xml;

import ht.svbase.model.SColor;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SText;
import ht.svbase.note.TextNote;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 
 *  序列化 提供的序列化的方式输出xml文档
 */
public class ModelXmlSerializer {

	/**
	 * Several methods below write these same names as string literals, so renaming a constant here
	 * does not by itself change the output.
	 */
	public static final String Serializer_XML_Attribute_B = "B";
	public static final String Serializer_XML_Attribute_Created = "Created";
	public static final String Serializer_XML_Attribute_G = "G";
	public static final String Serializer_XML_Attribute_Height = "Height";
	public static final String Serializer_XML_Attribute_ID = "ID";
	public static final String Serializer_XML_Attribute_IsFix = "IsFix";
	public static final String Serializer_XML_Attribute_IsParallelScreen = "IsParallelScreen";
	public static final String Serializer_XML_Attribute_Key = "Key";
	public static final String Serializer_XML_Attribute_Name = "Name";
	public static final String Serializer_XML_Attribute_R = "R";
	public static final String Serializer_XML_Attribute_Type = "Type";
	public static final String Serializer_XML_Attribute_URI = "Uri";
	public static final String Serializer_XML_Attribute_UserID = "UserID";
	public static final String Serializer_XML_Attribute_Value = "Value";
	public static final String Serializer_XML_Attribute_Visible = "Visible";
	public static final String Serializer_XML_Attribute_Width = "Width";
	public static final String Serializer_XML_Attribute_X = "X";
	public static final String Serializer_XML_Attribute_Y = "Y";
	public static final String Serializer_XML_Attribute_Z = "Z";

	public static final String Serializer_XML_Element_SVL = "SVL";

	public static final String Serializer_XML_Element_Header = "Header";
	public static final String Serializer_XML_Element_Model = "Model";
	public static final String Serializer_XML_Element_Version = "Version";
	public static final String Serializer_XML_Element_Author = "Author";
	public static final String Serializer_XML_Element_Created = "Created";
	public static final String Serializer_XML_Element_Generator = "Generator";

	public static final String Serializer_XML_Element_Notes = "Notes";

	public static final String Serializer_XML_Element_TextNote = "TextNote";
	public static final String Serializer_XML_Element_Color = "Color";
	public static final String Serializer_XML_Element_Leaders = "Leaders";
	public static final String Serializer_XML_Element_Leader = "Leader";
	public static final String Serializer_XML_Element_Location = "Location";
	public static final String Serializer_XML_Element_Direction = "Direction";
	public static final String Serializer_XML_Element_Terminator = "Terminator";
	public static final String Serializer_XML_Element_Polyline = "Polyline";
	public static final String Serializer_XML_Element_Point = "Point";

	public static final String Serializer_XML_Element_ExtendLines = "ExtendLines";
	public static final String Serializer_XML_Element_CompositeTexts = "CompositeTexts";
	public static final String Serializer_XML_Element_CompositeText = "CompositeText";
	public static final String Serializer_XML_Element_Texts = "Texts";
	public static final String Serializer_XML_Element_Text = "Text";
	public static final String Serializer_XML_Element_TextStyle = "TextStyle";
	public static final String Serializer_XML_Element_CharHeight = "CharHeight";
	public static final String Serializer_XML_Element_LineSpacing = "LineSpacing";
	public static final String Serializer_XML_Element_Font = "Font";
	public static final String Serializer_XML_Element_Rotation = "Rotation";
	public static final String Serializer_XML_Element_OuterBox = "OuterBox";
	public static final String Serializer_XML_Element_ProjectMatrix = "ProjectMatrix";
	public static final String Serializer_XML_Element_UsageType = "UsageType";
	public static final String Serializer_XML_Element_User = "User";
	public static final String Serializer_XML_Element_Users = "Users";
	
	public static final String Serializer_XML_Element_Attribute = "Attribute";
	public static final String Serializer_XML_Element_Attributes = "Attributes";
	

	/**
	 * Both are bound in the constructor and reused by every write; after Output the serializer
	 * rejects further calls and the stream is closed.
	 */
	XmlSerializer serializer = null;
	OutputStream outputStream = null;
	// 存放临时点坐标
	SPoint todoTmpPoint = new SPoint();

	/**
	 * Formats note creation dates to second precision in the JVM default time zone;
	 * SimpleDateFormat keeps internal state, so one instance of this class should serve one
	 * thread.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * @param outputStream
	 *          输出流
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public ModelXmlSerializer(OutputStream outputStream)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// Output closes this stream, so the caller gives up its use for the whole session.
		this.outputStream = outputStream;
		serializer = Xml.newSerializer();
		// setOutput has to come before startDocument, and the encoding named here must match the
		// one declared there so the bytes agree with the XML declaration.
		serializer.setOutput(this.outputStream, "utf-8");
		// Turns on pretty-printed output, with nested tags placed on their own indented lines.
		serializer.setFeature(
				"http://xmlpull.org/v1/doc/features.html#indent-output", true);
		// 设置文档的编码格式和standalone属性。

		serializer.startDocument("utf-8", true);
		// 当XmlSerializer类使用setOutput()方法初始化后，该类将使用所提供的编码格式，
		// 并知道结果应该写入一个字符流中。调用startDocument()以标记一个新的XML文档。
		// 该方法的第一个参数指定了将应用的编码格式，第二个参数是一个布尔标志，它表明文档将独立使用/单独使用。
	}

	// --------------------
	// 序列化SVL 根节点
	// <SVL>
	// <Header>
	// <Version></Version>
	// <Author></Author>
	// <Created></Created>
	// <Generator>SView for Android</Generator>
	// </Header>
	// <Model ID="" Type="" Uri="">
	public void SerializSVLRootNode() throws IllegalArgumentException,
			IllegalStateException, IOException {
		// SVL and Model are left open on return, so notes must be written between this call and
		// endRootNode.
		this.serializer.startTag(null, Serializer_XML_Element_SVL);
		this.serializer.startTag(null, Serializer_XML_Element_Header);
		// Version, Author and Created are written as empty elements; only Generator gets text.
		this.serializer.startTag(null, Serializer_XML_Element_Version);
		this.serializer.endTag(null, Serializer_XML_Element_Version);
		this.serializer.startTag(null, Serializer_XML_Element_Author);
		this.serializer.endTag(null, Serializer_XML_Element_Author);
		this.serializer.startTag(null, Serializer_XML_Element_Created);
		this.serializer.endTag(null, Serializer_XML_Element_Created);
		this.serializer.startTag(null, Serializer_XML_Element_Generator);
		this.serializer.text("SView for Android");
		this.serializer.endTag(null, Serializer_XML_Element_Generator);
		this.serializer.endTag(null, Serializer_XML_Element_Header);
		this.serializer.startTag(null, Serializer_XML_Element_Model);
		// Attributes must follow startTag directly, before any child or text, because
		// XmlSerializer accepts them only while the start tag is still open; all three are written
		// empty.
		this.serializer.attribute(null, "ID", "");
		this.serializer.attribute(null, "Type", "");
		this.serializer.attribute(null, "Uri", "");
	}

	/**
	 * 关闭先前打开的xml节点标签
	 * 
	 */
	public void endRootNode() throws IllegalArgumentException,
			IllegalStateException, IOException {
		// Tags close in reverse order of opening, Model before SVL, since XmlSerializer expects
		// each end tag to match the innermost open one.
		this.serializer.endTag(null, Serializer_XML_Element_Model);
		this.serializer.endTag(null, Serializer_XML_Element_SVL);
	}

	/**
	 * 序列化完成，结束文档，并输出文档
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void Output() throws IllegalArgumentException, IllegalStateException,
			IOException {
		// ------ 结束文档标记着一个序列化会话的结束。之后将不允许添加更多的内容了，之后调用的任何方法将会抛出一个IllegalStateException异常。
		serializer.endDocument();
		// endDocument above flushes pending output; closing here means the caller must not write
		// to or close the stream afterwards.
		outputStream.close();
	}

	// ---------序列化批注列表
	// <Notes>
	@SuppressLint("SimpleDateFormat")
	public void SerializAllTextNote(Collection<TextNote> textNoteList)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// textNoteList must not be null; an empty collection yields an empty Notes element.
		this.serializer.startTag(null, Serializer_XML_Element_Notes);
		// ----遍历每个批注并序列化
		for (TextNote textNote : textNoteList) {
			// Null entries are skipped, so Notes holds one TextNote per non-null entry.
			if (textNote != null) {
				SerializOneTextNote(textNote);
			}
		}
		this.serializer.endTag(null, Serializer_XML_Element_Notes);
	}

	/**
	 * Returns true once a note is written, and false only for a null note, in which case nothing
	 * is emitted.
	 */
	public boolean SerializOneTextNote(TextNote textNote)
			throws IllegalArgumentException, IllegalStateException, IOException {
		boolean blnRet = false;
		// <TextNote ID="UUID" UserID="string" Created="datetime" IsParallelScreen="0" IsFix="0" Visible="1">
		if (textNote != null) {
			this.serializer.startTag(null, Serializer_XML_Element_TextNote);
			// ModelXmlUnserializer turns a TextNote with an empty ID into a null entry, so this
			// value must be non-empty for the note to read back.
			this.serializer.attribute(null, "ID", textNote.getGUID());
			this.serializer.attribute(null, "UserID",
					String.valueOf("TODO:"));
			// The reader does not parse this attribute back; the same formatted date is repeated
			// in the CreateTime entry below.
			this.serializer.attribute(null, "Created", sdf.format(textNote.getCreateDate()));
			this.serializer.attribute(null, "IsParallelScreen",
					String.valueOf(textNote.getIsParallelScreen()));
			// IsFix is always written as false, whatever the note holds.
			this.serializer.attribute(null, "IsFix", String.valueOf(false));//是否固定批注位置和大小
			// String.valueOf gives "true" or "false"; the reader treats "1" or a case-insensitive
			// "true" as visible.
			this.serializer.attribute(null, "Visible", String.valueOf(textNote.isVisible()));//批注可见性
			// ---<Color R="1" G="1" B="0"/>
			this.serializer.startTag(null, Serializer_XML_Element_Color);
			// In RGB mode each channel goes out through Float.toString, e.g. 1.0f as "1.0". Alpha
			// is not written and the reader restores it as 1.0. The hex branch writes one Value
			// attribute instead, and the reader must be set to the same mode.
			if (useColorRGBNodeType) {
				SColor tmpColor = textNote.getColor();
				this.serializer.attribute(null, "R",
						Float.toString(tmpColor.R));
				this.serializer.attribute(null, "G",
						Float.toString(tmpColor.G));
				this.serializer.attribute(null, "B",
						Float.toString(tmpColor.B));
			} else {
				this.serializer.attribute(null, "Value",
						textNote.getColor().toHexColorStr());
			}
			this.serializer.endTag(null, Serializer_XML_Element_Color);
			// --<Leaders>
			// <Leader 标签包含一个Terminator 节点元素 和
			// 一个 Polyline 节点元素用来标定引线起点 拐点和终点
			
			this.serializer.startTag(null, Serializer_XML_Element_Leaders);
			// Leaders is always written and stays empty when the note has no leader, which is how
			// the reader decides setHasLeader(false).
			if (textNote.getHaseLeader()) {
				// ---<Leader Type="1">
				this.serializer.startTag(null, Serializer_XML_Element_Leader);
				this.serializer.attribute(null, "Type", "1");
				// <Terminator Type="4" Width="3" Height="1">
				// <Location X="1" Y="1" Z="1"/>
				// <Direction X="0" Y="0" Z="0"/>
				// </Terminator>
				this.serializer.startTag(null, Serializer_XML_Element_Terminator);
				// Terminator type and size are fixed literals, the same for every note.
				this.serializer.attribute(null, "Type", "4");
				this.serializer.attribute(null, "Width", "3");
				this.serializer.attribute(null, "Height", "1");
				// --定位起点
				this.serializer.startTag(null, Serializer_XML_Element_Location);
				// fillPointElement adds attributes to the tag just opened, so it must run before
				// any child or text of Location; the reader restores this point with setAnchorPnt.
				fillPointElement(serializer, textNote.getAnchorPnt());
				this.serializer.endTag(null, Serializer_XML_Element_Location);
				// --起点方向
				this.serializer.startTag(null, Serializer_XML_Element_Direction);
				fillPointElement(serializer, todoTmpPoint);
				this.serializer.endTag(null, Serializer_XML_Element_Direction);
				this.serializer.endTag(null, Serializer_XML_Element_Terminator);

				this.serializer.startTag(null, Serializer_XML_Element_Polyline);
				//批注引线点集合
				SPolyline tmpPolyline = textNote.getLeader();
				//三个为一个点遍历
				for (int ipnt = 0; ipnt < tmpPolyline.getPoints().size() / 3; ipnt++) {
					// getPoints is a flat list in which each three consecutive entries are the x,
					// y and z of one point. Integer division drops a trailing incomplete triple: 7
					// entries give 2 Point elements from indexes 0 to 5, and index 6 is not
					// written.
					SPoint tmpPnt = new SPoint(
							tmpPolyline.getPoints().get(ipnt * 3),
							tmpPolyline.getPoints().get(ipnt * 3 + 1),
							tmpPolyline.getPoints().get(ipnt * 3 + 2)
							);
					this.serializer.startTag(null, Serializer_XML_Element_Point);
					fillPointElement(serializer,tmpPnt);
					this.serializer.endTag(null, Serializer_XML_Element_Point);
				}
				
				this.serializer.endTag(null, Serializer_XML_Element_Polyline);
				this.serializer.endTag(null, Serializer_XML_Element_Leader); // ---</Leader>
			}

			this.serializer.endTag(null, Serializer_XML_Element_Leaders);
			// 暂时未实现
			this.serializer.startTag(null,
					Serializer_XML_Element_ExtendLines);
			// ExtendLines is written empty, and the reader does not look for it.
			this.serializer.endTag(null, Serializer_XML_Element_ExtendLines);

			// ---<CompositeTexts>
			// ---<CompositeText>
			// ----<Texts>
			// --<Text>
			SText tmpText = textNote.getText();

			// tmpText must not be null, since the helper calls getText and getStartPosition on it.
			SerializeCompositeTextsInTextNote(tmpText);
			//序列化批注类型和生成时间
			//<Attributes>
			// <Attribute Key="UserName" Value="" />
			// <Attribute Key="Department" Value="" />
			// <Attribute Key="Role" Value="" />
			// <Attribute Key="CreateTime" Value="yyyy-MM-dd HH:mm:ss" />
			// <Attribute Key="Guid" Value="..." />
			// </Attributes>
			//用户属性 hashMap
			HashMap<String,String> attributeMap = new HashMap<String,String>();
			// The keys are fixed; only CreateTime carries note data, formatted like the Created
			// attribute.
			attributeMap.put("UserName", "");
			attributeMap.put("Department", "");
			attributeMap.put("Role", "");
			attributeMap.put("CreateTime", sdf.format(textNote.getCreateDate()));
			attributeMap.put("Guid", "2CCC4142-B60D-43E3-9913-5E8711E0A4E4AB7308");
			
			//用户属性部分文档注释（任意key，value注入）
			SerializeAttributes(attributeMap);
			
			// Closing TextNote last keeps Color, Leaders, ExtendLines, CompositeTexts and
			// Attributes as its children, in that order. This matches the first-match lookups in
			// the reader.
			this.serializer.endTag(null, Serializer_XML_Element_TextNote);

			blnRet = true;
		}
		return blnRet;
	}

	/**
	 * Writes one CompositeTexts, CompositeText, Texts, Text chain for the note's single SText,
	 * with OuterBox after Texts; the reader walks the same chain by first match at each level.
	 */
	private void SerializeCompositeTextsInTextNote(SText text)
			throws IllegalArgumentException, IllegalStateException, IOException {

		this.serializer.startTag(null, Serializer_XML_Element_CompositeTexts);
		this.serializer.startTag(null, Serializer_XML_Element_CompositeText);
		this.serializer.startTag(null, Serializer_XML_Element_Texts);
		this.serializer.startTag(null, Serializer_XML_Element_Text);
		// Value must be set before TextStyle opens, because XmlSerializer accepts attributes only
		// while the Text start tag is still open.
		this.serializer.attribute(null, "Value", text.getText());

		this.serializer.startTag(null,"TextStyle");
		this.serializer.startTag(null,"CharHeight");
		// Character height, line spacing and the empty font name are fixed strings, not taken from
		// the SText.
		this.serializer.text("3.5000");
		this.serializer.endTag(null,"CharHeight");
		this.serializer.startTag(null,"LineSpacing");
		this.serializer.text("1.100000");
		this.serializer.endTag(null,"LineSpacing");
		this.serializer.startTag(null,"Font");
		this.serializer.attribute(null, "Name", "");
		this.serializer.endTag(null,"Font");
		this.serializer.endTag(null,"TextStyle");

		this.serializer.startTag(null, "Location");
		// Unlike leader points, this location is written as text from SPoint.toString. The reader
		// parses it back with setWithStr, so the two formats must stay compatible.
		this.serializer.text(text.getStartPosition().toString());
		this.serializer.endTag(null, "Location");

		this.serializer.startTag(null, "Rotation");
		this.serializer.text(this.todoTmpPoint.toString()+" "+this.todoTmpPoint.toString());
		this.serializer.endTag(null, "Rotation");

		this.serializer.endTag(null, Serializer_XML_Element_Text);
		this.serializer.endTag(null, Serializer_XML_Element_Texts);
		this.serializer.startTag(null, "OuterBox");
		this.serializer.text(this.todoTmpPoint.toString()+" "+this.todoTmpPoint.toString());
		this.serializer.endTag(null, "OuterBox");
		this.serializer.endTag(null, Serializer_XML_Element_CompositeText);
		this.serializer.endTag(null, Serializer_XML_Element_CompositeTexts);
	}

	// 序列化属性项
	// <Attributes>
	// <Attribute Key="..." Value="..." />
	// </Attributes>
	private void SerializeAttributes(HashMap<String,String> attributeList)
			throws IllegalArgumentException, IllegalStateException, IOException {

		// Emits one Attribute element per map entry. HashMap iteration order is unspecified, so
		// element order need not match insertion order. An empty map gives an empty Attributes
		// element.
		this.serializer.startTag(null, Serializer_XML_Element_Attributes);
		Iterator<Map.Entry<String, String>> iterator = attributeList.entrySet().iterator(); // 获得map的Iterator
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			this.serializer.startTag(null, Serializer_XML_Element_Attribute);
			this.serializer.attribute(null, "Key", entry.getKey());
			this.serializer.attribute(null, "Value", entry.getValue());
			this.serializer.endTag(null, Serializer_XML_Element_Attribute);
		}
		this.serializer.endTag(null, Serializer_XML_Element_Attributes);
	}

	/**
	 * 填充一个点
	 * 
	 * @param serializer
	 * @param pnt
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private void fillPointElement(XmlSerializer serializer, SPoint pnt)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// Writes onto whatever start tag is open, so every caller invokes it right after startTag.
		// Text mode writes pnt.toString as content instead. This flag must match
		// usePointXYZNodeType in ModelXmlUnserializer.
		if (usePointXYZNodeType) {
			serializer.attribute(null, "X", Float.toString(pnt.X()));
			serializer.attribute(null, "Y", Float.toString(pnt.Y()));
			serializer.attribute(null, "Z", Float.toString(pnt.Z()));
		} else {
			serializer.text(pnt.toString());
		}
	}

	/**
	 * Both flags are fixed at true and select attribute-based output; changing one means changing
	 * the matching flag in ModelXmlUnserializer as well.
	 */
	private boolean useColorRGBNodeType = true;// 颜色使用RGB节点保存
	private boolean usePointXYZNodeType = true;// 点使用XYZ节点类型保存

}
