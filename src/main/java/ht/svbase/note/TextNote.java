/*
 * A note model whose first point is the anchor, whose first polyline is the leader and whose first
 * text is the content. Each instance gets a random UUID as its GUID. create() builds one native
 * shape and adds the points, lines, leader segments and a six-part labelled text block to it.
 * delete() deselects the note, removes the native shape and then lets TTNote unregister it and
 * reset the ID.
 */
package ht.svbase.note;

import ht.svbase.model.SLine;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.model.SText;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TextNote extends TTNote {
    // 批注数据的点
    public static final int TEXT_NOTE_NOTEPOSITION = 101;

    // 批注字符的起始点
    public static final int TEXT_NOTE_SHOWPOSITION = 102;

    /**
     * NoteManager keys its maps on this value, so changing it after AddNote leaves the note stored
     * under the old GUID.
     */
    String guid = null;

    private Date createDate = new Date();
    /**
     * setLeader sets this to true on any non-null polyline, and nothing in this class sets it back
     * to false.
     */
    boolean hasLeader = false;

    public TextNote() {
        guid = UUID.randomUUID().toString();
        setType(SShape.ShapeType.SHAPE_TEXT_NOTE);
    }

    public boolean getHaseLeader() {
        return hasLeader;
    }

    public void setHasLeader(boolean flag) {
        this.hasLeader = flag;
    }

    /**
     * Null until a first point exists.
     */
    public SPoint getAnchorPnt() {
        SPoint ret = null;
        if (pointList.size() > 0) {
            ret = pointList.get(0);
        }

        return ret;
    }

    // 注释的锚点
    public void setAnchorPnt(SPoint pnt) {
        SPoint tmpPnt = null;
        if (pointList.size() == 0) {
            tmpPnt = new SPoint();
            pointList.add(tmpPnt);
        } else {
            tmpPnt = pointList.get(0);
        }

        tmpPnt.setXYZ(pnt.getXYZ());
    }

    // 注释的引导线段，由多段线构成
    public SPolyline getLeader() {
        SPolyline ret = null;
        if (polylineList.size() > 0) {
            ret = polylineList.get(0);
        }

        return ret;
    }

    // 设置注释的引导线
    public void setLeader(SPolyline pline) {
        if (pline != null) {
            hasLeader = true;

            SPolyline tmpPolyLine = null;
            if (polylineList.size() == 0) {
                tmpPolyLine = new SPolyline();
                polylineList.add(tmpPolyLine);
            } else {
                tmpPolyLine = polylineList.get(0);
            }

            tmpPolyLine.setPoints(pline.getPoints());
        }
    }

    // 注释的内容，暂时不考虑分段的注释内容，分段需要再扩展代码
    public SText getText() {
        SText tmpText = null;
        if (textList.size() > 0) {
            tmpText = textList.get(0);
        }

        return tmpText;
    }

    /**
     * Copies only the text and the start position into the first SText, so the argument's other
     * fields are not kept. text must not be null.
     */
    public void setText(SText text) {
        SText tmpText = null;
        if (textList.size() == 0) {
            tmpText = new SText();
            textList.add(tmpText);
        } else {
            tmpText = textList.get(0);
        }

        tmpText.setText(text.getText());
        tmpText.setStartPosition(text.getStartPosition());
    }

    public Date getCreateDate() {
        return createDate;
    }

    public boolean getIsParallelScreen() {
        return false;
    }

    /**
     * 创建Node
     */
    @Override
    public boolean create() {
        boolean ret = false;
        SView sView = getsView();

        // Any ID other than -1 counts as already created: it returns true and neither redraws nor
        // calls TTNote.create. When the ID is -1, a view must be bound, since its result is used
        // directly.
        if (getID() != -1) {
            ret = true;
        } else {
            int nativeViewID = sView.getNativeViewID();
            int noteShapeType = SShape.ShapeType.SHAPE_TEXT_NOTE.getValue();
            int noteId = ShapeNatives.createShape(noteShapeType, nativeViewID);

            // When the native shape cannot be made, nothing is added and the result stays false.
            // TTNote.create still runs afterwards, but it registers only a valid ID.
            if (Natives.nativeIDValid(noteId)) {
                setID(noteId);

                for (SPoint p : getPointList()) {
                    int pointId = ShapeNatives.addPoint(noteId, p, nativeViewID);
                    p.setID(pointId);
                }
                Log.Info("nativeAddPoint end.");

                for (SLine l : getLineList()) {
                    int lineId = ShapeNatives.addLine(noteId, l, nativeViewID);
                    l.setId(lineId);
                }
                Log.Info("nativeAddLine end.");

                for (SPolyline pl : getPolylineList()) {
                    List<Float> pntList = pl.getPoints();
                    SPoint lastPnt = new SPoint();
                    // Each segment starts at the previous point. Example: 6
                    // floats give one segment.
                    for (int i = 0; i < pntList.size() / 3; i++) {
                        float x = pntList.get(3 * i).floatValue();
                        float y = pntList.get(3 * i + 1).floatValue();
                        float z = pntList.get(3 * i + 2).floatValue();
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

                // The block order is content label, content, user-name label, user-name value,
                // time label, time value. It is drawn from the content's start position in one
                // addTexts call.
                if (getTextList().size() > 0) {
                    List<SText> texts = new ArrayList<SText>();
                    SProperties properties = getProperties();

                    SText conText = getTextList().get(0);
                    SPoint startPosition = conText.getStartPosition();
                    SText title = new SText();

                    title.setText("批注：");
                    title.setFontSize(15);
                    texts.add(title);
                    texts.add(conText);

                    SText conText1 = new SText();
                    SText title1 = new SText();
                    conText1.setText(properties.getProperty("UserName"));
                    // A value made only of blanks becomes an empty string.
                    if ("".equals(conText1.getText().trim())) {
                        conText1.setText("");
                    }
                    title1.setText("User Name：");
                    title1.setFontSize(15);
                    texts.add(title1);
                    texts.add(conText1);

                    SText conText2 = new SText();
                    SText title2 = new SText();
                    conText2.setText(properties.getProperty("CreateTime"));
                    if ("".equals(conText2.getText().trim())) {
                        conText2.setText("");
                    }
                    title2.setText("Create Time：");
                    title2.setFontSize(15);
                    texts.add(title2);
                    texts.add(conText2);

                    int textsId = ShapeNatives.addTexts(noteId, texts,
                            startPosition, nativeViewID);

                    // All six parts share the one ID that addTexts returns for the whole block.
                    title.setId(textsId);
                    conText.setId(textsId);
                    title1.setId(textsId);
                    conText1.setId(textsId);
                    title2.setId(textsId);
                    conText2.setId(textsId);

                }

                Log.Info("nativeAddText end.");

                ret = true;
            }
            // 是否需要从model层添加界面绑定

            super.create();
        }

        return ret;
    }

    /**
     * 删除Note
     */
    @Override
    public boolean delete() {
        boolean ret = false;

        // With no valid ID nothing is removed natively and the result is false. TTNote.delete
        // still runs either way.
        if (Natives.nativeIDValid(getID())) {
            int nativeID = getID();
            int nativeViewID = getsView().getNativeViewID();
            setSelected(false);
            // 如果当前的批注已经删除，setSelected设置为false
            ShapeNatives.RemoveShape(nativeID, nativeViewID);

            ret = true;
        }

        super.delete();
        return ret;
    }

    @Override
    public void clear() {
        // Unlike TTNote.clear, this also unregisters the note and resets its ID, so a later
        // create() builds a new native shape.
        delete();
    }

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }
}
