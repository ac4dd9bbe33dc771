/*
 * Lets the user pick two colors, each shown as the background of an image swatch, and returns them
 * to the caller. Each color is stored as separate red, green and blue ints in the default shared
 * preferences, with keys ending in 1 or 2, and defaults are seeded on first use. Tapping a swatch
 * chooses which color the ColorPickerView edits. Each change repaints that swatch and stages the
 * values in one shared editor, which is committed only on OK; cancel finishes without committing.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.util.ColorPickerView;

public class SettingColorActivity extends Activity implements View.OnClickListener {
	int index=0;// 0:firstImg,1:secondImg
	ImageView firstImg;
	ImageView secondImg;
	SharedPreferences pref;
	/**
	 * One editor collects every picker change until OK commits it.
	 */
	SharedPreferences.Editor editor;
	ColorPickerView colorPickerView;
	int bgPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_setcolor);
		
		// Only echoed back unchanged in the result intent.
		bgPosition = this.getIntent().getIntExtra("bgPosition", 0);
		firstImg = (ImageView) findViewById(R.id.id_first_img);
		firstImg.setOnClickListener(this);
		secondImg = (ImageView) findViewById(R.id.id_second_img);
		secondImg.setOnClickListener(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = pref.edit();
		// Only the red key is checked; missing green or blue values read as 0.
		if(pref.contains("color_red1")){
			firstImg.setBackgroundColor(Color.rgb(pref.getInt("color_red1", 0),pref.getInt("color_green1", 0), pref.getInt("color_blue1", 0)));
		}else {
			firstImg.setBackgroundColor(Color.rgb(63, 160, 255));
			// Uses its own editor and commits at once, so the defaults persist even if the user
			// cancels.
			pref.edit().putInt("color_red1", 63).putInt("color_green1", 160).putInt("color_blue1", 255).commit();
		}
		if(pref.contains("color_red2")){
			secondImg.setBackgroundColor(Color.rgb(pref.getInt("color_red2", 0),pref.getInt("color_green2", 0), pref.getInt("color_blue2", 0)));
		}else {
			secondImg.setBackgroundColor(Color.rgb(224, 244, 255));
			pref.edit().putInt("color_red2", 224).putInt("color_green2", 244).putInt("color_blue2", 255).commit();
		}
		
		Button okBtn = (Button) findViewById(R.id.id_ok);
		okBtn.setOnClickListener(this);
		Button cancelBtn = (Button) findViewById(R.id.id_cancel);
		cancelBtn.setOnClickListener(this);
		colorPickerView = (ColorPickerView) findViewById(R.id.cpv);
		colorPickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
			
			@Override
			public void colorChanged(int red, int blue, int green) {
				if(index==0){
					firstImg.setBackgroundColor(Color.rgb(red, green, blue));
					editor.putInt("color_red1", red).putInt("color_green1", green).putInt("color_blue1", blue);
				}else if(index==1) {
					secondImg.setBackgroundColor(Color.rgb(red, green, blue));
					editor.putInt("color_red2", red).putInt("color_green2", green).putInt("color_blue2", blue);
				}

			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_first_img:
			index=0;
			break;
		case R.id.id_second_img:
			index=1;
			break;
		case R.id.id_ok:// okBtn click event
			// Committing first makes the getInt calls below return the staged picks; otherwise the
			// extras would carry the previously saved colors.
			editor.commit();
			Intent dataIntent = new Intent();
			dataIntent.putExtra("r1", pref.getInt("color_red1", 0));
			dataIntent.putExtra("g1", pref.getInt("color_green1", 0));
			dataIntent.putExtra("b1", pref.getInt("color_blue1", 0));
			dataIntent.putExtra("r2", pref.getInt("color_red2", 0));
			dataIntent.putExtra("g2", pref.getInt("color_green2", 0));
			dataIntent.putExtra("b2", pref.getInt("color_blue2", 0));
			dataIntent.putExtra("bgPosition", this.bgPosition);
			// The caller must match result code 999, not RESULT_OK.
			setResult(999,dataIntent);
			finish();
			break;
		case R.id.id_cancel:// cancelBtn click event
			finish();
			break;
		}
	}
	
}
