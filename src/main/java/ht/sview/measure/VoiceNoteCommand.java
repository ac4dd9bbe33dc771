/*
 * Handles taps while a voice-note measure is active. A single tap is hit-tested natively: on an
 * existing voice note it plays that note's audio in a dialog, and on empty space it anchors the
 * current note, creates it and records audio to a .3gp file named after the note's ID. The
 * recorder and player are held in fields between the start call and the matching stop call, which
 * releases and nulls them. Completing a recording saves the note and calls executeNew; cancelling
 * deletes the note.
 */
package ht.sview.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Toast;

import ht.svbase.R;
import ht.svbase.command.ESelector;
import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.io.IOException;

public class VoiceNoteCommand extends SMeasureCommand {

	private Dialog playDialog;
	private ESelector.onListener eselectorListener = new ESelector.onListener() {
		
		@Override
		public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
			return false;
		}
	};
	
	/**
	 * @param sView
	 */
	public VoiceNoteCommand(SView sView) {
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_VOICD_NOTE);
	}

	@Override
	public void close() {
		super.close();
		clearTmpSource();
	}
	
    private MediaPlayer mPlayer = null; 
    private MediaRecorder mRecorder = null; 

    /**
     * Resetting measureStep to 0 matters because voiceNote only starts a new recording on empty
     * space while the step is 0.
     */
    private void clearTmpSource(){
    	Measure measure = getMeasure();
    	measureStep = 0;
    	if( measure == null || !(measure instanceof VoiceNote)) return;
    }
    
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// Only single clicks are handled. The method returns true only when the tap was used for a
		// voice note, so other touches fall through to the caller.
		if (isSingleClick(event)) {
			Measure measure = getMeasure();
			// With no active measure there is nothing to anchor or play, so the tap is not
			// consumed.
			if(measure == null) return false;
			// 151: voice note measure type
			if(measure.getMeasureType() == 151){
				voiceNote( event);
				return true;
			}
		}
		return false;
	}

    private void voiceNote(MotionEvent event){
    	int voiceId = ViewNatives.SelectShape(event.getX(), event.getY(), SShape.ShapeType.SHAPE_VOICE_NOTE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
				getsView().getNativeViewID());
		if(Natives.nativeIDValid(voiceId)){
			// an existing voice note was hit: play it
			Measure voiceNote = getsView().getMeasureManager().getMeasureById(voiceId);
			// If no measure has this ID, the cast passes null and startPlay does nothing, but the
			// shape is still pre-selected below.
			startPlay((VoiceNote)voiceNote);
			getsView().preSelect( voiceId, true);
		}else{
			// A tap on empty space while measureStep is not 0 is ignored.
			if(measureStep ==0){
				// empty spot: anchor a new voice note here and start recording
				VoiceNote voiceNote = (VoiceNote)getMeasure();
				voiceNote.setAnchorX(event.getX());
				voiceNote.setAnchorY(event.getY());
				getVoiceNote();
			}
		}
		
    }
    
    public void getVoiceNote(){
    	UIHelper.mHandler.sendEmptyMessage(500);
		VoiceNote voiceNote = (VoiceNote)getMeasure();
		// When create fails, no file name is set, no recording starts and no dialog appears.
		if(voiceNote.create()){
			int voiceID = voiceNote.getID();
			// The file sits in the root of external storage, so note ID 7 gives "<external
			// storage>/voiceNote_7.3gp".
			String voicefile = String.format("%s/voiceNote_%d.3gp", Environment.getExternalStorageDirectory().getAbsolutePath(), voiceID);
			voiceNote.setVoicefile(voicefile);
			try {
				// A recorder is configured only when none is held. stopRecord and both error paths
				// null the field, so each recording normally gets a fresh recorder pointed at this
				// note's file.
				if (mRecorder == null) {  
		            mRecorder = new MediaRecorder();  
		             mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);  
		            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  
		            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  
		            mRecorder.setOutputFile(voicefile);  
		        } 
				// If prepare or start throws, the recorder is released, the note is deleted and no
				// dialog is shown.
				mRecorder.prepare();  
		        mRecorder.start();
		        final SView sview = this.getsView();
		        Dialog recorderDialog = new AlertDialog.Builder(sview.getContext())
				.setTitle(seltetix.inforcenter.smartpdm.R.string.phoneticnotation)
				.setIcon(seltetix.inforcenter.smartpdm.R.drawable.button_record)
				.setMessage(sview.getContext().getString(ResUtil.getStringId(sview.getContext(), "tapeing")) + "...")
				.setPositiveButton(seltetix.inforcenter.smartpdm.R.string.complete, new DialogInterface.OnClickListener() {
		        	// Complete stops the recorder, saves the note and calls executeNew.
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		stopRecord((VoiceNote)getMeasure(), false);
				}}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		        	// Cancel stops the recorder, shows a toast and deletes the note.
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		stopRecord((VoiceNote)getMeasure(), true);
				}}).create();
		        // Touches outside the dialog do not dismiss it; its two buttons are what call
		        // stopRecord.
		        recorderDialog.setCanceledOnTouchOutside(false);
		        recorderDialog.show();
		        
			} catch (IllegalStateException e) {  
	            e.printStackTrace();  
	            mRecorder.release();
	            mRecorder = null;
	            voiceNote.delete();
	        } catch (IOException e) {  
	        	e.printStackTrace(); 
	            mRecorder.release();
	            mRecorder = null;
	            voiceNote.delete();
	        } 
		}
    }

	  public void startPlay(VoiceNote note) {  
	      // A null note, such as a failed ID lookup, shows nothing and creates no player.
	      if(note != null) { 
	    	  	final SView sview = this.getsView();
	          playDialog = new AlertDialog.Builder(sview.getContext())
				.setTitle(seltetix.inforcenter.smartpdm.R.string.phoneticnotation)
				.setIcon(seltetix.inforcenter.smartpdm.R.drawable.button_play)
				.setMessage(sview.getContext().getString(seltetix.inforcenter.smartpdm.R.string.playing) + "...")
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		stopPlay();
				}}).create();
	      	  
	      	  // A new player is made on every call, and the field is overwritten with it.
	      	  mPlayer = new MediaPlayer();  
	      	  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
		            public void onCompletion(MediaPlayer mp) {  
		            	// When the clip finishes, the dialog is closed here and the player is
		            	// released, so the Cancel button is not needed.
		            	playDialog.dismiss();
		            	stopPlay();
		            }  
		        });  
		        try {  
		        	if(mPlayer.isPlaying()) {
		        		mPlayer.stop();
		        	}
		            mPlayer.setDataSource(note.getVoicefile());  
		            mPlayer.prepare();  
		            mPlayer.start();
		            playDialog.show();
		        } catch (IOException e) {  
		        	Log.Info("startPlay Error: " + note.getVoicefile());  
		        	mPlayer.release();
		        	mPlayer = null;
		        } 
	      }
	  }

	  public void stopPlay() {  
	      // Does nothing when no player is held, so a second call after completion or cancel
	      // returns at once.
	      if (mPlayer != null) {
	    	  if(mPlayer.isPlaying()) {
	    		  mPlayer.stop(); 
	    	  }
	          mPlayer.release();  
	          mPlayer = null;  
	      }  
	  }  
 

	  public void stopRecord(VoiceNote vNote, boolean cancel) {  
	        // With no recorder held, for example after an earlier stop, the call does nothing.
	        if (mRecorder != null) {   
	        	try
	        	{
		            SView sView = this.getsView();
		            mRecorder.stop();
		    	    if(cancel){
		    	    	setRecordPrompt(sView.getContext().getString(seltetix.inforcenter.smartpdm.R.string.canceltape));
		    	    	vNote.delete();
		    	    }else{
		    	        saveMeasure(vNote);
		    	    	executeNew();
		    	    }
	        	}
	        	catch(Exception err)
	        	{
	        		// If stop throws, neither saveMeasure nor delete has run, so the note is left
	        		// as it is.
	        		err.printStackTrace();
	        	}
    	        // Released and nulled outside the try, so the next recording builds a new recorder
    	        // even if stop threw.
    	        mRecorder.release();
    	        mRecorder = null;  
	        }    
	  }  
	 
	   private void setRecordPrompt(String value) {
		   final SView sview = this.getsView();
		   Toast.makeText(sview.getContext(), value, Toast.LENGTH_SHORT).show();
	   }

	   @Override
	   public void cancel() {
	      onUndo();
	   }

	   @Override
	   public void undo() {
	      onUndo();
	   }

	   private void onUndo() {
	     // Both cancel and undo go through here: close resets the step, then executeNew starts
	     // over.
	     close();
	     executeNew();
	   }
}
