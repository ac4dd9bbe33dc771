/*
 * Owns a list of strokes, shares it with a lazily created GestureOverlayView, and saves or loads
 * it as XML shaped like strokes, stroke, color and points. load clears the list at the start of
 * the document and rebuilds each stroke's path from its stored samples with the same midpoint
 * curves that GestureOverlayView builds while drawing. save(), with no argument, writes to the
 * path last set by setFile or load.
 */
package ht.sview.note;

import android.util.Xml;
import android.view.ViewGroup;

import ht.sview.SApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GestureView {
	private GestureOverlayView innerView;
	private String filePath;
	private ViewGroup parent=null;
	private ArrayList<GestureStroke> strokeList;
		
	public GestureView(){
		strokeList=new ArrayList<GestureStroke>();
	}
	
	public ViewGroup getParent() {
		return parent;
	}

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	public void addStroke(GestureStroke gStroke){
		strokeList.add(gStroke);
	}
	
	public String getFile(){
		return filePath;
	}
	
	public GestureOverlayView getOverlayView(){
		if(innerView==null){
			// The overlay is created once, on the current SView activity, and linked back so that
			// it reads and adds strokes in this list.
			innerView=new GestureOverlayView(SApplication.getCurrent().getSViewActivity());
			innerView.setGestureView(this);
		}

		return innerView;
	}
	
	public ArrayList<GestureStroke> getStrokes(){
		return strokeList;
	}
	
	public void load(String filepath)throws Exception{
		// Does nothing for an empty path. The argument then replaces the path from setFile.
		if(filepath==null || filepath.length()==0){
			return;
		}
		filePath=filepath;
	       InputStream xmlstream;  
	       GestureStroke curStroke=new GestureStroke();
	       File file = new File(filepath);  
	       // If the file does not exist, the list is left as it was, though filePath has already
	       // changed.
	       if(file.exists()){  
	           xmlstream = new FileInputStream(filepath);  
	           try {
	           XmlPullParser pullParser = Xml.newPullParser();  
	           pullParser.setInput(xmlstream, "UTF-8");  
	           int event= pullParser.getEventType();  
	           while(event != XmlPullParser.END_DOCUMENT)  
	           {  
	               switch(event)  
	               {  
	           case XmlPullParser.START_DOCUMENT:  
	        	   // Existing strokes are cleared only once parsing starts.
	        	   strokeList.clear();
	        	   break;  
	           case XmlPullParser.START_TAG:  
	        	   if("stroke".equals(pullParser.getName())){
	        		   curStroke=new GestureStroke();
	        	   }
	        	   if("color".equals(pullParser.getName())){
	        		   // Colors are stored as signed decimal text by save, so opaque black
	        		   // 0xff000000 is read back from "-16777216".
	        		   curStroke.color=Integer.valueOf(pullParser.nextText());
	        	   }
	        	   if("points".equals(pullParser.getName())){
	        		   // rebuild the smoothed path from the stored x/y pairs
	        		   String[] array=pullParser.nextText().split(" ");
	        		   float prex=0,prey=0;
	        		   for(int ii=0;ii<array.length;ii+=2){
	        			   int x=Integer.valueOf(array[ii]);
	        			   int y=Integer.valueOf(array[ii+1]);
		        		   if(ii==0){
		        			   curStroke.path.moveTo(x, y);
		        		   }else{
		        			   curStroke.path.quadTo(prex, prey, (x + prex) / 2, (y + prey) / 2);
		        		   }
		        		   curStroke.points.add(x);
		        		   curStroke.points.add(y);
		        		   prex=x;
		        		   prey=y;
	        		   }
	        	   }
	        	   break;  
	           case XmlPullParser.END_TAG:  
	               if("stroke".equals(pullParser.getName())){
	            	   // A stroke joins the list only at its end tag; color or points read outside
	            	   // a stroke element go into an object that is never added.
	            	   strokeList.add(curStroke); 
	               }  
	               break;  
	               }
				event = pullParser.next();
	           }
	           } finally {
	               // The stream is closed even when parsing throws, and the exception goes on to
	               // the caller.
	               xmlstream.close();
	           }
	       }
	}
	
	public void removeLast(){
		int count=strokeList.size();
		if(count>0){
			strokeList.remove(count-1);
		}
	}
	
	public void removeStroke(GestureStroke gStroke){
		// GestureStroke does not override equals, so this removes the first entry that is this
		// same object.
		strokeList.remove(gStroke);
	}
	
	public void save()throws Exception{
		save(filePath);
	}
	
	public void save(String file)throws Exception{
		// Writes to the argument, but only when it is non-empty.
		if(file==null || file.length()==0){
			return;
		}
        FileOutputStream outstream = null;
        outstream = new FileOutputStream(file);

        XmlSerializer serializer =  Xml.newSerializer();  
        serializer.setOutput(outstream,"UTF-8");  
        serializer.startDocument("UTF-8", true); 
        serializer.startTag(null, "strokes");  
		// Strokes are written in list order, so load restores them in the same drawing order.
		for(GestureStroke it:strokeList){
	        	  
	        serializer.startTag(null, "stroke");  
				
	            serializer.startTag(null, "color");
	            serializer.text(""+it.color);
	            serializer.endTag(null, "color");
	            
	            serializer.startTag(null, "points"); 
	            serializer.text(it.pointsToString());
	            serializer.endTag(null, "points");
	            
	        serializer.endTag(null, "stroke");  
		}
        serializer.endTag(null, "strokes");  
        serializer.endDocument();   
        outstream.flush();  
        outstream.close();  
	}
	
	public void setFile(String filePath){
		this.filePath=filePath;
	}	
	
	public void setStrokes(ArrayList<GestureStroke> strokes){
		// The overlay reads getStrokes on every draw and touch-up, so it uses the new list from
		// then on.
		strokeList=strokes;
	}
}
