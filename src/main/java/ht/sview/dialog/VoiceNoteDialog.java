/*
 * Drives a note toolbar dialog for a 3D view: its buttons start or edit text and voice note
 * commands through MeasureCommandManager, remove selected notes, save the current view, or close
 * the dialog. A note button reuses the running command when its measure type matches (150 for
 * text, 151 for voice); otherwise it closes that command and starts a new one of the right kind.
 * setLayoutState shows the running command type as the pressed state of those two buttons, and
 * onHide closes all measure commands. RunTextNoteCMD and selectTextNote instead drive a
 * TextNoteCommand through the view's own command manager and restart it each time it finishes.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SShape;
import ht.svbase.note.NTextNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.TextNoteCommand;
import ht.svbase.note.TextNoteCommandEventHandler;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;

import java.util.ArrayList;
import java.util.List;

public class VoiceNoteDialog extends SViewDialog {
	private SView curSView;
	/**
	 * Command started by RunTextNoteCMD or selectTextNote; while null, those methods build a new
	 * one before executing.
	 */
	TextNoteCommand textNoteCmd = null;
    /**
     * Only ever set to -1 in this class: after a save, after closeTextNoteCmd, and when a
     * selection finishes with a result.
     */
    int curCmdType = -1;
	
	/**
	 * @param parent parent view
	 * @param sview view the notes belong to
	 */
	public VoiceNoteDialog(View parent,SView sview) {
		super(parent, R.layout.sview_dialog_voicenote);
		curSView = sview;
	}

	public void initialize() {
		// All five buttons of the layout go through addClickHandle, and each press is then
		// dispatched by id in onClickHandle.
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_textnote));//文字批注
		addClickHandle(dialog.findViewById(R.id.sview_voicedialog_voicenote));//语音批注
        addClickHandle(dialog.findViewById(R.id.sview_voicedialog_save));//保存
        addClickHandle(dialog.findViewById(R.id.sview_voicedialog_remove));//删除
        addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));//关闭
	}

	@Override
	protected void onClickHandle(View view){
		MeasureCommandManager mcmInstance=MeasureCommandManager.GetCommand();
		SView sview = curSView;
		int measureType=0;
		
		switch (view.getId()) {
		case R.id.sview_voicedialog_textnote:
		    UIHelper.mHandler.sendEmptyMessage(101);
			if(curSView!=null){
				// Example: with a voice note command running (type 151), pressing text note closes
				// it and starts a text note command tagged 150; pressing text note again finds 150
				// and moves that command into editing instead of starting another.
				SMeasureCommand cmd=mcmInstance.getCurrentCommand();
				if(cmd!=null){
					// 已经创建过命令
					measureType=cmd.getMeasure().getMeasureType();
					if(measureType==150){
						// 编辑注释
						mcmInstance.executeEditCommand(sview);
						UIHelper.mHandler.sendEmptyMessage(500);
					}else{
						// 如果是其他命令，则取消命令再执行指定的命令
						mcmInstance.closeCurrentCommand();
						// The 150 passed here is the measure type that the check above compares
						// against on the next press.
						mcmInstance.excuateCmmand(sview, SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE,150);
					}
				}else{
					// 如果命令为空，就直接执行
					mcmInstance.excuateCmmand(sview, SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE,150);
				}
			}
			break;
		case R.id.sview_voicedialog_voicenote:
			if(curSView!=null){
				SMeasureCommand cmd=mcmInstance.getCurrentCommand();
				if(cmd!=null){
					// 已经创建过命令
					measureType=cmd.getMeasure().getMeasureType();
					// Same rule as for text notes, keyed on 151, but the handler gets message 151
					// instead of 500 after entering editing.
					if(measureType==151){
						mcmInstance.executeEditCommand(sview);
						UIHelper.mHandler.sendEmptyMessage(151);
					}else{
						// 如果是其他命令，则取消命令再执行指定的命令
						mcmInstance.closeCurrentCommand();
						mcmInstance.excuateCmmand(sview, SMeasureCommand.MeasureCommandType.MEASURE_VOICD_NOTE,151);
					}
				}else{
					// 如果命令为空，就直接执行
					mcmInstance.excuateCmmand(sview, SMeasureCommand.MeasureCommandType.MEASURE_VOICD_NOTE,151);
				}
			}
			break;
		case R.id.sview_voicedialog_remove:
			removeNote();
			break;
		case R.id.sview_voicedialog_save:
			saveNote();
			break;
		case R.id.sview_voicedialog_close:
			// Hides the dialog and then posts 500, the same message sent after switching a text
			// note command into editing.
			Hide();
			UIHelper.mHandler.sendEmptyMessage(500);
		default:
			break;
		}
		// The base handler runs after every case, including ids this switch does not handle.
		super.onClickHandle(view);
	}
	
	/**
	 * 删除批注
	 */
	private void removeNote(){
		// Text and voice notes in the selection are removed; with a null or empty selection
		// nothing happens.
		Selector selector=curSView.getSelector();
		List<SShape> shapeList=selector.getShapes();
		// Matching shapes are collected into a separate list first, so the loop over the
		// selector's shapes ends before the selector is changed.
		List<SShape> notes = new ArrayList<SShape>();
		if(shapeList==null||shapeList.size()<=0)return ;
		MeasureManager measureManager=curSView.getMeasureManager();
		// 得到语音批注或者文字批注
		for (SShape shape : shapeList) {
			if(shape instanceof NTextNote || shape instanceof ht.svbase.note.VoiceNote){
				notes.add(shape);
			}
		}
		
		for (SShape shape : notes) {
			// 删除批注并且将批注从数据中删除
			Measure tNote=(Measure) shape;
			selector.removeShape(shape);
			measureManager.remove(tNote);
			if(tNote instanceof NTextNote) MacroFactory.deleteTextNote(curSView, tNote);
		}
		
	}
	
	/**
	 * 保存批注
	 */
	private void saveNote(){
		// Without a loaded model nothing happens; otherwise the current view is added through
		// AssemblyDialog.addView, a success message is shown and curCmdType is cleared.
		if(curSView.getModel()!=null){
			AssemblyDialog assemblyDialog = new AssemblyDialog(curSView, curSView);
			assemblyDialog.addView();
			UIHelper.showMessage("视图保存成功！");
			curCmdType = -1;
		}
    }
	
	
	@Override
	protected void onHide() {
		// Ends every running measure command so no note command stays active once the dialog is
		// hidden.
		MeasureCommandManager.GetCommand().closeAllCommand();
	}
	

    private void closeTextNoteCmd(){
        // With no command the close is skipped, but curCmdType is still reset.
        if (textNoteCmd != null) {
            textNoteCmd.close();
            textNoteCmd = null;
        }

        curCmdType = -1;
    }

    private void closeVoiceNoteCmd(){
    }
    
    /**
	 * Updates the pressed state of the note buttons
	 */
	@Override
	protected void setLayoutState() {
		// Without a view the two buttons keep whatever pressed state they had.
		if (curSView == null) {

		} else {
			MeasureCommandManager mcmInstance = MeasureCommandManager
					.GetCommand();
			SMeasureCommand sMeasureCommand = mcmInstance.getCurrentCommand();
			SMeasureCommand.MeasureCommandType mcommandType;
			// Each button is pressed only when the current command has its type, so at most one of
			// the two is pressed; with no command both are released.
			if (sMeasureCommand != null) {
				mcommandType = sMeasureCommand.getCommandType();
				dialog.findViewById(R.id.sview_voicedialog_textnote)
						.setPressed(
								mcommandType == SMeasureCommand.MeasureCommandType.MEASURE_TEXT_NOTE);
				dialog.findViewById(R.id.sview_voicedialog_voicenote)
						.setPressed(
								mcommandType == SMeasureCommand.MeasureCommandType.MEASURE_VOICD_NOTE);
			} else {
				dialog.findViewById(R.id.sview_voicedialog_textnote)
						.setPressed(false);
				dialog.findViewById(R.id.sview_voicedialog_voicenote)
						.setPressed(false);
			}

		}

	}

    // 运行文字批注命令
    public void RunTextNoteCMD() {
        // An existing command is only executed again; otherwise one is built with mode 1,
        // registered with the view's command manager and then executed.
        if (textNoteCmd == null) {
            TextNoteCommandEventHandler callback = new TextNoteCommandEventHandler() {
                public void OnTextNoteCommandFinished(
                        TextNoteCommand curCmd,
                        TextNote ret) {
                    // A finished command that produced a note adds it to the view's note manager
                    // under the key Macro.
                    if(ret != null){
                        curSView.getNoteManager().AddNote("Macro", ret);
                    }
                    // coutinueCreate is always true, so every finish closes the command and at
                    // once starts a new one, keeping text note creation going.
                    boolean coutinueCreate = true;
                    closeTextNoteCmd();
                    if(coutinueCreate){
                        RunTextNoteCMD();
                    }
                }
            };

            textNoteCmd = new TextNoteCommand(curSView, 1, callback);
            
            curSView.getCommandManager().addCommand(textNoteCmd);
            
        }

        textNoteCmd.execute();
    }
    
    public void selectTextNote(){
        if (textNoteCmd == null) {
            TextNoteCommandEventHandler callback = new TextNoteCommandEventHandler() {
                public void OnTextNoteCommandFinished(
                        TextNoteCommand curCmd,
                        TextNote ret) {
                    if(ret != null){
                        // Same restart pattern as RunTextNoteCMD, with mode 2; a result only
                        // clears curCmdType and adds no note.
                        curCmdType = -1;
                    }
                    boolean coutinueCreate = true;
                    closeTextNoteCmd();
                    if(coutinueCreate){
                        selectTextNote();
                    }
                }
            };

            textNoteCmd = new TextNoteCommand(curSView, 2, callback);
            
            curSView.getCommandManager().addCommand(textNoteCmd);
            
        }

        textNoteCmd.execute();
    }
    
    /**
     * Asks for confirmation; on yes the alert closes, onHide closes every measure command and the
     * activity's command bar is shown again, while cancel only closes the alert.
     */
    private void closeNoteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.closenotedialog);
        builder.setPositiveButton(R.string.Sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        onHide();
                        SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
                    }
                });
        builder.setNegativeButton(ht.svbase.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
