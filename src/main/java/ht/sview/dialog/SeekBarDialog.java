/*
 * Dialog with a 0..100 seek bar, a percentage label, and OK and Cancel buttons. The constructor
 * stores the caller's OK listener and the window size, then InitDialog inflates the layout, sizes
 * the window and wires the controls. OK runs the caller's listener before hiding, so the listener
 * can still read getProgress; Cancel only hides.
 */
package ht.sview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

public class SeekBarDialog extends Dialog {
	
	/**
	 * Context used to get the layout inflater in InitDialog.
	 */
	Context curContext;
	View.OnClickListener curOkListener;
	
	SeekBar seekbar; 
	TextView tvSeekbarLabel;
	Button btnOK;
	Button btnCancel;
	/**
	 * Window width and height handed to setLayout; they are assigned before InitDialog reads them.
	 */
	int width;
	int height;
	
	public SeekBarDialog(Context context, String title, int w, int h, View.OnClickListener okListener) {
		super(context);
		curContext = context;
		curOkListener = okListener;
		width = w;
		height = h;
		InitDialog(title); 
	}

	/**
	 * 获得当前的进度
	 * @return 进度（0-100）
	 */
	public int getProgress()
	{
		int ret = 0;
		// Returns 0 while no seek bar exists.
		if (seekbar != null)
			ret = seekbar.getProgress();
		
		return ret;
	}
	
    public void InitDialog(String title){
		//得到LayoutInflater用于把X个XML文件“嵌入”到当前的XML中
		LayoutInflater inflater = (LayoutInflater) curContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.tool_seekbar_dialog, null);
		//将包含了控件的View嵌入到Dialog中
		this.setContentView(layout);
		
		//调整Dailog的大小		
		this.getWindow().setLayout(width, height);
	   	this.setTitle(title);
		btnOK = (Button)layout.findViewById(R.id.tool_seekbar_dialog_btnOK);
		// Each button and the seek bar carry the dialog as a tag, so the click handlers recover it
		// with getTag and hide it.
		btnOK.setTag(this);
        btnOK.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View view){
            	// The caller's listener runs first and receives the OK button view; the dialog is
            	// then hidden, not dismissed, so it can be shown again.
            	curOkListener.onClick(view);
            	Dialog sbDialog = (Dialog)view.getTag();
            	sbDialog.hide();
            }
        });
        
        tvSeekbarLabel = (TextView)layout.findViewById(R.id.tool_seekbar_dialog_seekBar_Label); 
		seekbar = (SeekBar)layout.findViewById(R.id.tool_seekbar_dialog_seekBar);
		seekbar.setMax(100);
		seekbar.setTag(this);
		seekbar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener(){
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The label shows the current value with a percent sign, e.g. progress 42 becomes
				// "42 %".
				tvSeekbarLabel.setText(String.format("%d %%", seekbar.getProgress()));
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
        });
        
		btnCancel = (Button)layout.findViewById(R.id.tool_seekbar_dialog_btnCancel);
		btnCancel.setTag(this);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View view){
            	Dialog sbDialog = (Dialog)view.getTag();
            	sbDialog.hide();
			}
		});
    }
    
    /**
     * 设置进度
     * @param progress　进度值（0-100）
     */
    public void setProgress(int progress)
    {
    	// SeekBar clamps the value to its range, so anything above the max of 100 shows as 100.
    	if (seekbar != null){
    		seekbar.setProgress(progress);
    	}
    }
}
