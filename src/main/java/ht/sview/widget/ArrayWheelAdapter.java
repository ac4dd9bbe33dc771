/*
 * Turns an array into wheel rows. Each row is inflated from the item layout, or from the empty
 * layout for an index outside the array, and the TextView with the configured id gets the element
 * as text. The three resource ids must be set before WheelView asks for rows, because getItem
 * reads them on each call.
 */
package ht.sview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每项由项布局生成，文字写入其中的TextView
 */
public class ArrayWheelAdapter<T> {
	private Context context;
	private T[] items;
	private int itemResourceId;
	private int itemTextResourceId;
	private int emptyItemResourceId;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setEmptyItemResource(int emptyItemResourceId) {
		this.emptyItemResourceId = emptyItemResourceId;
	}

	int getItemsCount() {
		return items.length;
	}

	/**
	 * 生成第index项的视图，越界时生成空项
	 */
	View getItem(int index, ViewGroup parent) {
		// WheelView asks for one index beyond each end, -1 and the item count, so the first and
		// last items still have a neighbour row; those rows get the empty layout and empty text.
		boolean empty = index < 0 || index >= items.length;
		View view = LayoutInflater.from(context).inflate(empty ? emptyItemResourceId : itemResourceId, parent, false);
		TextView text = (TextView) view.findViewById(itemTextResourceId);
		if (text != null) {
			// A null element is shown as the text "null" through String.valueOf.
			text.setText(empty ? "" : String.valueOf(items[index]));
		}
		return view;
	}
}
