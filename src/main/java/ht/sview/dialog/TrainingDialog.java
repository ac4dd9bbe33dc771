/*
 * Shows a list with two fixed string entries; savePreview writes a 0.2-scale PNG snapshot to the
 * preview file when a model is loaded, and hiding the dialog shows the command bar again.
 */
package ht.sview.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

public class TrainingDialog extends SViewDialog {
	private SView sview;
	ListView listView;

	public TrainingDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_training);
		this.sview = sview;
		initialize();
	}

	protected void initialize() {
		listView = (ListView) dialog.findViewById(R.id.traininglist);
		// The list content is fixed here, and nothing else in this class changes the adapter.
		String[] items = {"1" , "亿"};
		ArrayAdapter adapter =new ArrayAdapter(sview.getContext(), 
		android.R.layout.simple_list_item_1,items);
		listView.setAdapter(adapter);
	}

	protected void savePreview() {
		if (sview.getModel() != null) {
			String preview = sview.getPreviewFile();
			sview.getConfigure().getParameters().SnapShotScale = 0.2f;
			sview.getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			sview.snapShot(preview);
		}
	}

	@Override
	protected void onHide() {
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
	}

}
