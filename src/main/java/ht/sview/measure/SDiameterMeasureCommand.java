/*
 * Diameter command; its behaviour and MEASURE_NONE type are inherited.
 */
package ht.sview.measure;

import ht.svbase.views.SView;

/**
 * 直径测量命令
 * 
 */
public class SDiameterMeasureCommand extends SMeasureCommand {
	
	public SDiameterMeasureCommand(SView sView) {
		super(sView);
	}
}
