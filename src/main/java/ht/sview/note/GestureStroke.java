/*
 * Holds one stroke: its ARGB color, the Path that is drawn, and the flat list of integer x,y
 * samples, which pointsToString writes space-separated for saving.
 */
package ht.sview.note;

import android.graphics.Path;

import java.util.ArrayList;

public class GestureStroke {
	
	int color;
	ArrayList<Integer> points;
	Path path;

	public GestureStroke(){
		color=0xff000000;
		path=new Path();
		points=new ArrayList<Integer>();
	}
	
	public void addPoints(int[] pts){
		for(int ipt=0;ipt<pts.length;ipt+=2){
			path.lineTo(pts[ipt], pts[ipt+1]);
			points.add(pts[ipt]);
			points.add(pts[ipt+1]);
		}
	}
	
	public int getColor(){
		return color;
	}
	
	public ArrayList<Integer> getPointBuf(){
		return points;
	}
	
	public String pointsToString(){
		StringBuilder sb=new StringBuilder();
		for(Integer it:points){
			sb.append(it+" ");
		}
		return sb.toString();
	}
}
