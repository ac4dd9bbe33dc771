/*
 * Panel that drives an exploded view of the model: three buttons choose a direction index and a
 * slider sets the amount. Every change calls showExplosive, which applies the current direction
 * and distance to the view and records a macro step when recording is on. Hiding the panel
 * collapses the explosion and brings back the command bar.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.SeekBar;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

public class ExplosiveDialog extends SViewDialog {
    /**
     * Direction index 0, 1 or 2, matching the three direction buttons; percentage holds the slider
     * value, 0 to 100.
     */
    private int direction = 0;
    private int percentage = 0;


    private SView sview;

    public ExplosiveDialog(View parent, SView sview) {
        super(parent, R.layout.sview_dialog_explosive);
        this.sview = sview;
        initialize();
    }

    protected void initialize() {
        addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_xydirection));
        addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_yzdirection));
        addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_zxdirection));
        SeekBar posBar = ((SeekBar) dialog.findViewById(R.id.sview_explosivedialog_seekBar));
        posBar.setMax(100);
        posBar.setProgress(percentage);
        posBar.setOnSeekBarChangeListener(posChanged);
        setLayoutState();
    }

    SeekBar.OnSeekBarChangeListener posChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // All three callbacks reapply the explosion, so the model follows the slider while it
            // is dragged, not only on release.
            percentage = progress;
            showExplosive();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            percentage = seekBar.getProgress();
            showExplosive();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            percentage = seekBar.getProgress();
            showExplosive();
        }
    };

    @Override
    protected void onClickHandle(View view) {
        switch (view.getId()) {
            case R.id.sview_explosivedialog_xydirection:
                // Each direction button switches the index and reapplies the current amount before
                // calling upDataView.
                direction = 0;
                showExplosive();
                upDataView();

                break;
            case R.id.sview_explosivedialog_yzdirection:
                direction = 1;
                showExplosive();
                upDataView();
                break;
            case R.id.sview_explosivedialog_zxdirection:
                direction = 2;
                showExplosive();
                upDataView();
                break;
            default:
                break;
        }
        super.onClickHandle(view);
    }

    @Override
    protected void onHide() {
        // Sets the explosion back to zero so the model is not left spread apart after the panel
        // closes.
        closeExplosive();
        SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
    }

    @Override
    protected void onShow() {
        upDataView();
        showExplosive();
    }

    @Override
    protected void setLayoutState() {
        dialog.findViewById(R.id.sview_explosivedialog_xydirection).setPressed(direction == 0);
        dialog.findViewById(R.id.sview_explosivedialog_yzdirection).setPressed(direction == 1);
        dialog.findViewById(R.id.sview_explosivedialog_zxdirection).setPressed(direction == 2);
    }

    public void closeExplosive() {
        // Amount 0 collapses the explosion in the current direction, and a close step rather than
        // a show step is recorded.
        sview.setExplosive(direction, 0);
        recordCloseExplosive();
        sview.refresh();
    }

    private void recordCloseExplosive(){
        MacrosManager macrosManager = sview.getMacrosManager();
        // Nothing is recorded when the view has no macros manager or it is not recording.
        if(macrosManager != null && macrosManager.isRecord()){
            Macro macros = MacroFactory.createCloseExplosition(sview);
            macrosManager.record(macros);
        }
    }

    public void showExplosive() {
        // The slider value is doubled, so the applied amount runs from 0 to 200; slider 35 gives
        // 70.
        float per = percentage * 2;
        sview.setExplosive(direction, per);
        recordShowExplosive(direction, per);
        sview.refresh();
    }

  private void recordShowExplosive(int direct, float per){
      MacrosManager macrosManager = sview.getMacrosManager();
      if(macrosManager != null && macrosManager.isRecord()){
          Macro macros = MacroFactory.createShowExplosition(sview, direct, per);
          macrosManager.record(macros);
      }
  }

 private void upDataView() {
     sview.setPerspective(6);
 }
}
