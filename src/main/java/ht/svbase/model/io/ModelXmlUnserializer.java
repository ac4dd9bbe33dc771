/*
 * Reads back the note layout that ModelXmlSerializer writes, using a DOM tree built from a file.
 * parse must succeed before getTextNoteList, since both share the document field. getTextNoteList
 * hands each TextNote element to GetTextNoteFromElement. That method rebuilds visibility, color,
 * an optional leader polyline and the text with its location, using helpers for points and
 * key/value attributes. Lookups take the first matching descendant at each level, so a missing
 * element ends in a NullPointerException and a malformed number in a NumberFormatException.
 */
package ht.svbase.model.io;

import android.annotation.SuppressLint;

import ht.svbase.model.SColor;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SText;
import ht.svbase.note.TextNote;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * 使用DOM DOM：解析XML文档的时候，他可以让一个XML文档变成一个对象，
 * 成为一条树，但是这样有一个问题，如果此XML文档特别的大，进行解析时就会变慢。
 */
public class ModelXmlUnserializer {

	/**
	 * Set by parse and read by getTextNoteList; null until a parse succeeds.
	 */
	Document document = null;

	/**
	 * 解析文件
	 * 
	 * @param fileName
	 * @return false when the file can't be read as XML
	 */
	public boolean parse(String fileName) {
		 // 其实任何DOM树就是一个文档对象，所以，需要创建DocumentBuilderFactory
		DocumentBuilderFactory builderFactory = null;
		builderFactory = DocumentBuilderFactory.newInstance();
		// 不展开实体引用
		builderFactory.setExpandEntityReferences(false);
		DocumentBuilder builder;
		try {
			builder = builderFactory.newDocumentBuilder();
			// builder.parse throws SAXException on malformed XML and IOException on an unreadable
			// file; both are caught below and only printed.
			document = builder.parse(new File(fileName));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// Callers learn of failure only through this result, since the exceptions never reach
		// them.
		return document != null;
	}

	// <SVL>
	// <Header>
	// <Version></Version>
	// <Author></Author>
	// <Created></Created>
	// <Generator>SView for Android</Generator>
	// </Header>
	// <Model ID="" Type="" Uri="">
	// <Notes>
	// <TextNote ID="UUID" UserID="string" Created="datetime"
	// IsParallelScreen="0" IsFix="0" Visible="1">
	// <Color R="1" G="1" B="0"/>
	// <Leaders>
	// <Leader Type="1">
	// <Terminator Type="4" Width="3" Height="1">
	// <Location X="1" Y="1" Z="1"/>
	// <Direction X="0" Y="0" Z="0"/>
	// </Terminator>
	// <Polyline>
	// <Point X="1" Y="1" Z="1"/>
	// </Polyline>
	// </Leader>
	// </Leaders>
	// <CompositeTexts>
	// <CompositeText>
	// <Texts>
	// <Text Value="...">
	// <TextStyle>
	// <CharHeight>3.5000</CharHeight>
	// <LineSpacing>1.100000</LineSpacing>
	// <Font Name=""/>
	// </TextStyle>
	// <Location>x y z</Location>
	// <Rotation>...</Rotation>
	// </Text>
	// </Texts>
	// <OuterBox>...</OuterBox>
	// </CompositeText>
	// </CompositeTexts>
	// <Attributes>
	// <Attribute Key="..." Value="..." />
	// </Attributes>
	// </TextNote>
	// </Notes>
	// </Model>
	// </SVL>
	/**
	 * 获得全部的批注
	 * 
	 * @return ArrayList<TextNote>
	 */
	public ArrayList<TextNote> getTextNoteList() {
		// Takes the first Model below the root and the first Notes below it; if either is missing,
		// item(0) is null and the call chain throws. getElementsByTagName searches all descendants
		// in document order.
		ArrayList<TextNote> retList = new ArrayList<TextNote>();
		// 获得第一个Model标签的Node,再在此节点下获得Notes 标签的Element节点

		NodeList textNoteNodeList = ((Element) ((Element) ((Element) document
				.getDocumentElement()).getElementsByTagName("Model").item(0))
				.getElementsByTagName("Notes").item(0))
				.getElementsByTagName("TextNote");
		// --遍历所有的TextNote元素，转换后存入ArrayList<TextNote>
		for (int i = 0; i < textNoteNodeList.getLength(); i++) {

			Node node = textNoteNodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element textNoteElement = (Element) node;
				// An element with an empty ID yields null, and that null is added to the list as
				// is.
				TextNote textNote = GetTextNoteFromElement(textNoteElement);
				retList.add(textNote);
			}
		}

		return retList;
	}

	/**
	 * 从element 转换TextNdoe
	 * 
	 * @param textNoteElement
	 * @return TextNote 实例
	 */
	@SuppressLint("NewApi")
	public TextNote GetTextNoteFromElement(Element textNoteElement) {
		// Returns null when ID is absent or empty, because DOM getAttribute returns an empty
		// string for a missing attribute.
		TextNote retTextNote = null;
		String guidStr = textNoteElement.getAttribute("ID");
		if (!guidStr.isEmpty()) {
			retTextNote = new TextNote();
			retTextNote.setGUID(guidStr);
			// These four attributes are read but their values are discarded.
			textNoteElement.getAttribute("UserID");
			textNoteElement.getAttribute("Created");
			textNoteElement.getAttribute("IsParallelScreen");
			textNoteElement.getAttribute("IsFix");
			String visible = textNoteElement.getAttribute("Visible"); // 是否可见的属性
			// Visible is true for "1" or a case-insensitive "true" after trimming. The
			// serializer's "true" gives visible, while "0" or an absent attribute gives hidden.
			retTextNote.setVisible("1".equals(visible.trim())
					|| Boolean.parseBoolean(visible.trim()));
			// --color
			// <Color R="1" G="1" B="0"/>

			Element colorElement = ((Element) textNoteElement
					.getElementsByTagName("Color").item(0));
			SColor textNoteColor = new SColor();
			if (useColorRGBNodeType) {
				// A missing channel makes getAttribute return an empty string, which
				// Float.parseFloat rejects; alpha is set to 1.0 because the file does not carry
				// it.
				float r = Float.parseFloat(colorElement.getAttribute("R"));
				float g = Float.parseFloat(colorElement.getAttribute("G"));
				float b = Float.parseFloat(colorElement.getAttribute("B"));
				textNoteColor.setColor(r, g, b, 1.0f);
			} else {
				String colorStr = colorElement.getAttribute("Value");
				textNoteColor.setColorWithHexColorStr(colorStr);
			}
			retTextNote.setColor(textNoteColor);
			// --leader
			// <Leaders> 节点
			Element leadersElement = ((Element) textNoteElement
					.getElementsByTagName("Leaders").item(0));
			// An empty Leaders element means no leader; only the first Leader is read even if
			// several exist.
			if (leadersElement.getElementsByTagName("Leader").getLength() > 0) {
				// <Leader Type="1">
				Element leaderElement = ((Element) leadersElement
						.getElementsByTagName("Leader").item(0));
				// 引线类型只做解析，暂不使用
				Integer.parseInt(leaderElement
						.getAttribute("Type"));

				// The Integer.parseInt above discards its result yet still throws on a missing or
				// non-numeric Type. Of the Terminator, only Location is used as the anchor, and
				// Direction is ignored.
				Element terminatorElement = (Element) leaderElement
						.getElementsByTagName("Terminator").item(0);
				Element locElement = (Element) terminatorElement
						.getElementsByTagName("Location").item(0);
				SPoint tmpLoc = getPntFromElement(locElement);
				retTextNote.setAnchorPnt(tmpLoc);

				Element polylineElement = (Element) leaderElement
						.getElementsByTagName("Polyline").item(0);
				SPolyline tmpPolyline = new SPolyline();
				NodeList pntList = polylineElement.getElementsByTagName("Point");
				// Points are appended in document order, rebuilding the polyline that the
				// serializer flattened into triples.
				for (int iPnt = 0; iPnt < pntList.getLength(); iPnt++) {
					Element pntElement = (Element) pntList.item(iPnt);
					SPoint tmpPnt = getPntFromElement(pntElement);
					tmpPolyline.addPoint(tmpPnt);
				}
				retTextNote.setLeader(tmpPolyline);
				retTextNote.setHasLeader(true);
			} else {
				retTextNote.setHasLeader(false);
			}

			// --CompositeTexts
			Element compositeTextsElement = (Element) textNoteElement
					.getElementsByTagName("CompositeTexts").item(0);
			// --CompositeText
			Element compositeTextElement = (Element) compositeTextsElement
					.getElementsByTagName("CompositeText").item(0);
			// --Texts
			Element textsElement = (Element) compositeTextElement
					.getElementsByTagName("Texts").item(0);
			// --Text
			Element textElement = (Element) textsElement.getElementsByTagName(
					"Text").item(0);
			// --Value
			SText tmpText = new SText();

			String text = textElement.getAttribute("Value");
			// Location is searched from textElement, not textNoteElement, because the Terminator's
			// Location would otherwise be found first.
			Element locationElement = (Element) textElement
					.getElementsByTagName("Location").item(0);

			// getTextContent returns the text inside Location, which setWithStr parses in the
			// format SPoint.toString wrote.
			String locationStrValue = locationElement.getTextContent(); // 获取文本内容
			SPoint location = new SPoint();
			location.setWithStr(locationStrValue);

			tmpText.setStartPosition(location);
			tmpText.setText(text);
			retTextNote.setText(tmpText);

			// <Attributes>
			// <Attribute Key="..." Value="..." />
			// </Attributes>

			Element attributesElement = (Element) textNoteElement
					.getElementsByTagName("Attributes").item(0);
			HashMap<String, String> attributeMap = getAttributeMapFromAttributesElement(attributesElement);

		}

		return retTextNote;
	}

	/**
	 * 获取用户属性集合
	 * 
	 * @param attributesElement
	 * @return
	 */
	private HashMap<String, String> getAttributeMapFromAttributesElement(
			Element attributesElement) {
		// Duplicate keys keep the last value seen, and an Attribute without Key is stored under
		// the empty string.
		HashMap<String, String> attributeMap = new HashMap<String, String>();
		NodeList attributeNodeList = attributesElement
				.getElementsByTagName("Attribute");

		for (int i = 0; i < attributeNodeList.getLength(); i++) {

			Node tmpNode = attributeNodeList.item(i);

			if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {
				Element attributeElement = (Element) tmpNode;

				String key = attributeElement.getAttribute("Key");
				String value = attributeElement.getAttribute("Value");

				attributeMap.put(key, value);
			}
		}

		return attributeMap;
	}

	/**
	 * 从简单元素中获得点
	 * 
	 * @param srcEle
	 * @return SPoint
	 */
	private SPoint getPntFromElement(Element srcEle) {
		SPoint retPnt = new SPoint();
		// Attribute mode needs X, Y and Z, each parsed with Float.parseFloat; text mode parses the
		// element's text with setWithStr.
		if (usePointXYZNodeType) {
			float x = Float.parseFloat(srcEle.getAttribute("X"));
			float y = Float.parseFloat(srcEle.getAttribute("Y"));
			float z = Float.parseFloat(srcEle.getAttribute("Z"));

			retPnt.setXYZ(x, y, z);

		} else {
			String locStr = srcEle.getTextContent();
			if (locStr != null)
				retPnt.setWithStr(locStr);
		}
		return retPnt;
	}

	/**
	 * These flags have to mirror those in ModelXmlSerializer, or color and point parsing fails.
	 */
	private boolean useColorRGBNodeType = true;// 颜色使用RGB节点保存
	private boolean usePointXYZNodeType = true;// 点使用XYZ节点类型保存
}
