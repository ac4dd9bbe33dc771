/*
 * List adapter that shows the model's saved views, each with a name and an icon, and lets the user
 * choose one to display. init reads the views from the host SView's model and sorts them by view
 * type. getView binds each row; a row click records that view's ID as the selection, asks the
 * SView to show it, redraws the list and refreshes the SView. The selection is kept by view ID,
 * not by row position, so it stays in place when refresh rebuilds and re-sorts the list.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.util.ResUtil;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ModelViewAdapter extends BaseAdapter {
	/**
	 * ID of the selected view, -1 until a row is clicked; the row whose view has this ID gets the
	 * highlight background.
	 */
	private int selectedID = -1;
	
	private int selectedColor = Color.rgb(104, 180, 255);
	private Context context;
	protected SView sview = null;
	protected List<SModelView> viewList = new ArrayList<SModelView>();

	private LayoutInflater lif;

	/**
	 * A message with what 0 redraws the list. The Handler is bound to the looper of the thread
	 * that creates the adapter, so other threads can post here to have the list updated on that
	 * thread.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					notifyDataSetChanged();
					break;
			}
		};
	};
	private SModelView curModelView;

	public ModelViewAdapter(Context context, SView sv) {
		this.context = context;
		this.sview = sv;
		lif = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	public int getCount() {
		return viewList.size();
	}

	public Object getItem(int position) {
		return viewList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scans viewList for the view whose ID equals selectedID and stores it in curModelView;
	 * returns null when none matches, for example before any click.
	 */
	public SModelView getSelModelView() {
		curModelView = null;
		for (SModelView view : viewList) {
			if (view.getID() == this.selectedID) {
				curModelView = view;
				break;
			}
		}

		return curModelView;
	}

	public int getSelModelViewID() {
		return this.selectedID;
	}

	/**
	 * Reuses convertView through the ViewHolder kept in its tag. The click listener is attached
	 * only when a row is first inflated, and it reads viewID from the tag at click time, so a
	 * recycled row selects the view it currently shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = lif.inflate(

			ResUtil.getLayoutId(context, "sview_modelview_item"),

			null);
			holder = new ViewHolder();
			holder.position = position;
			holder.iconView = (ImageView) convertView.findViewById(ResUtil
					.getId(context, "modelview_icon"));
			holder.nameView = (TextView) convertView.findViewById(ResUtil.getId(
					context, "modelview_name"));
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ViewHolder holder = (ViewHolder) v.getTag();

					
					selectedID = holder.viewID;

					SModelView myselmodel = getSelModelView();

					sview.showModleView(myselmodel,true);
				
					notifyDataSetChanged();
					
					sview.refresh();
				}

			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SModelView modelView = viewList.get(position);
		if (modelView != null) {
			if (modelView.getID() == selectedID) {
				convertView
						.setBackgroundColor(sview.getResources().getColor(
								R.color.transparentWhite));
			} else {

				convertView
						.setBackgroundColor(sview.getResources().getColor(
								android.R.color.transparent));
			}
			String mName = modelView.getName();

			// The view named DefaultView is shown with a localized label instead.
			if (mName.equals("DefaultView")) {
				mName = context.getResources().getString(R.string.defaultView);
			}
			holder.nameView.setText(mName);
			holder.viewID = modelView.getID();
			// Icons depend on the view type. A user view tries to load a PNG preview named after
			// the view from the SD card's sample preview folder, and falls back to the history
			// icon when decoding returns null, for example because the file is missing.
			if (modelView.getViewType() == SModelViewType.DefaultView) {
				holder.iconView.setImageResource(R.drawable.icon_footfolder);

			} else if (modelView.getViewType() == SModelViewType.OrignalView) {
				holder.iconView.setImageResource(R.drawable.snapshot);
			} else if (modelView.getViewType() == SModelViewType.UserView) {

				Bitmap bitmap = BitmapFactory.decodeFile(SDCardHelper
						.getSDRootDir()
						+ "/hoteamsoft/Sview/sample/perview/"
						+ modelView.getName() + ".png");
				if (bitmap != null) {
					holder.iconView.setImageBitmap(bitmap);
				} else {
					holder.iconView.setImageResource(R.drawable.icon_history);
				}
			}
		}

		return convertView;
	}

	/**
	 * Rebuilds the list from the model and then redraws; the selected ID is kept.
	 */
	public void refresh() {
		init();
		notifyDataSetChanged();
	}

	/**
	 * Clears viewList and refills it from the model after calling getAllViewsNative on the SView.
	 */
	protected void init() {
		viewList.clear();
		Log.i("ModelViweAdapter", "ModelViweAdapter:init()");

		sview.getAllViewsNative();
		for (SModelView view : sview.getModel().getViews()) {
			viewList.add(view);
		}

		// Sorts by the difference of the type values: for example, values 1 and 3 give -2, so A
		// comes first. Equal types return 0, and Collections.sort is stable, so views of the same
		// type keep the model's order.
		Comparator comp = new Comparator<SModelView>() {
			@Override
			public int compare(SModelView viewA, SModelView viewB) {
				int r = 0;

				if (viewA.getViewType() != viewB.getViewType()) {
					r = viewA.getViewType().getValue()
							- viewB.getViewType().getValue();
				}

				return r;
			}
		};
		Collections.sort(viewList, comp);
		Log.i("java:ModelViewAdapter", String.format(
				"sview.getModel().getViews() count:%d", sview.getModel()
						.getViews().size()));
	}

	public class ViewHolder {
		ImageView iconView;
		TextView nameView;
		int viewID;
		int position;
	}
}
