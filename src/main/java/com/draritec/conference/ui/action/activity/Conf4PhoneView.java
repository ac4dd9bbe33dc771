/*
 * Base for parts of a Conference4PhoneActivity screen: the constructor keeps the activity as both
 * activity and context, and each subclass supplies its view through getNewView. The logger is
 * named after the concrete subclass.
 */
package com.draritec.conference.ui.action.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.infowarelabsdk.conference.common.CommonFactory;

import org.apache.log4j.Logger;

public abstract class Conf4PhoneView {
	protected CommonFactory commonFactory = CommonFactory.getInstance();
	protected Conference4PhoneActivity activity;
	protected Context context;
	protected Logger log = Logger.getLogger(this.getClass());
	protected Intent intent;
	public Conf4PhoneView(Conference4PhoneActivity activity){
		this.context = activity;
		this.activity = activity;
	}
	
	public abstract View getNewView();
}
