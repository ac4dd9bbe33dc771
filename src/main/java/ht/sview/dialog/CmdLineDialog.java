/*
 * Shows a small text-entry dialog over an SView and runs the short command typed into it. show()
 * builds the dialog and keeps its text field and AlertDialog in fields; the shared button listener
 * reads that text on confirm, hands it to processCmd and dismisses the dialog, so show() must have
 * run before any click arrives.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.natives.ReadNatives;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;

public class CmdLineDialog {
    SView sView;
    View cmdView;
    TextView textView;
    AlertDialog alertDialog;

    public CmdLineDialog(SView sView) {
        this.sView = sView;
    }

    /**
     * Does nothing when the view is null or its context is not an Activity, because the layout
     * inflater is taken from the Activity.
     */
    public void show() {
        if (sView != null) {
            Context ctx = sView.getContext();
            if (ctx instanceof Activity) {
                Activity act = ((Activity) ctx);
                LayoutInflater inflater = act.getLayoutInflater();
                cmdView = inflater.inflate(R.layout.sview_dialog_cmdline, null);
                textView = (TextView) cmdView.findViewById(R.id.sview_dialog_cmdline_cmd);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ctx).setTitle("cmd");
                dialog.setView(cmdView);
                dialog.setNegativeButton("取消", new onClickListener()).
                        setPositiveButton("确定", new onClickListener());
                alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Each recognised command maps to one view action: "0" turns the background image off, "1" to
     * "3" load a background file under the SD card root and switch image backgrounds on, "4" fits
     * the view, "5" and "6" show or hide the axis, and "7" logs the native source files. Null,
     * empty or unknown input does nothing.
     */
    private void processCmd(String cmdLine) {
        if ((cmdLine != null) && (cmdLine.length() > 0)) {
            if (cmdLine.equals("0")) {
                sView.setBackgroundUseImage(false);
            } else if (cmdLine.equals("1")) {
                sView.setBackgroundImage(SDCardHelper.getSDRootDir() + "/hoteamsoft/SView/Data/background/1.jpg", 0);
                sView.setBackgroundUseImage(true);
            } else if (cmdLine.equals("2")) {
                sView.setBackgroundImage(SDCardHelper.getSDRootDir() + "/hoteamsoft/SView/Data/background/2.jpg", 0);
                sView.setBackgroundUseImage(true);
            } else if (cmdLine.equals("3")) {
                sView.setBackgroundImage(SDCardHelper.getSDRootDir() + "/hoteamsoft/SView/Data/background/33.jpg", 0);
                sView.setBackgroundUseImage(true);
            } else if (cmdLine.equals("4")) {
                sView.fitScaleView();
            } else if (cmdLine.equals("5")) {
                sView.setAxisShow(true);
            } else if (cmdLine.equals("6")) {
                sView.setAxisShow(false);
            } else if (cmdLine.equals("7")) {
                Log.i("test", ReadNatives.GetSourceFiles((sView.getNativeViewID())).toString());
            }
        }
    }


    public class onClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int button) {
            // Both buttons dismiss the dialog; only the positive one runs the command first.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                String cmdLine = textView.getText().toString();
                processCmd(cmdLine);
                alertDialog.dismiss();
            } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                alertDialog.dismiss();
            }
        }
    }
}
