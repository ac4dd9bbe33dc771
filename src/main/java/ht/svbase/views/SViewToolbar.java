/*
 * Shows a grid of toolbar items that trigger animation commands on the owning SView. init()
 * inflates the svbase_toolbar layout, lets a subclass fill itemList through initItems(), and then
 * builds the grid with setToolbar(). The adapter and the click handler share itemList, so a
 * clicked position maps straight to an item. Each click runs the command that matches the item, if
 * any, and then toasts the item's name.
 */
package ht.svbase.views;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import ht.svbase.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class SViewToolbar extends FrameLayout{
	private SView sview;
	
	private List<SViewToolbarItem> itemList = new ArrayList<SViewToolbarItem>();
	
	public SViewToolbar(SView sview) {
		super(sview.getContext());		
		this.sview = sview;
	}
	
	public SView getSiew() {
		return sview;
	}
	
	public List<SViewToolbarItem> getToolbarItems() {
		return itemList;
	}
	
	public void init() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		View view = flater.inflate(ResUtil.getLayoutId(getContext(), "svbase_toolbar"), null);
		this.addView(view);
		
		// initItems must run before setToolbar, because the adapter is built from itemList and
		// items added later are not shown until setToolbar runs again.
		initItems();
		setToolbar();
	}
	
	/**
	 * An empty hook here; subclasses add SViewToolbarItem entries to itemList.
	 */
	protected void initItems() {
	}
	
	public class SViewToolbarItem {
		
		String name;
		String image;
		String command;
		String method;
		
		public SViewToolbarItem(String name, String image, String command) {
			this.name = name;
			this.image = image;
			this.command = command;
		}
		
		/**
		 * The class name is stored in command, so the click handler compares it with the command
		 * strings as well.
		 */
		public SViewToolbarItem(String name, String image, String className, String method) {
			this.name = name;
			this.image = image;
			this.command = className;
			this.method = method;
		}
	}
	
	public void setToolbar() {
		// This also removes the layout that init() inflated, so afterwards the frame holds only
		// the grid.
		removeAllViews();
		
		GridView toolbarGrid = new GridView(getContext());		
		// The grid has ten columns, so eleven items would wrap onto a second row.
		toolbarGrid.setNumColumns(10);
		toolbarGrid.setGravity(Gravity.CENTER);
		SViewToolbarAdapter adapter = new SViewToolbarAdapter(getContext(), getToolbarItems());
		toolbarGrid.setAdapter(adapter);
		toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is an index into itemList, the same list the adapter was given.
				SViewToolbarItem item = itemList.get(position);
				// equals is called on command, so every item needs a non-null command.
				if (item.command.equals("front")) {
					
				}
				if (item.command.equals("top")) {
					
				}
				if (item.command.equals("left")) {
					
				}
				if (item.command.equals("right")) {
					
				}
				if (item.command.equals("aviLoop")) {
					// Loop mode is toggled by passing the negation of its current value.
					sview.aviSwitchLoopMode(!sview.aviGetSwitchLoopMode());
				}
				if (item.command.equals("avibegin")) {
					sview.aviPlay(); 
				}
				if (item.command.equals("avipuse")) {
					sview.aviPause();
				}
				if (item.command.equals("avistop")) {
					sview.aviStop();
				}
				// The toast appears for every click, including commands that match none of the
				// branches above.
				Toast.makeText(getSiew().getContext(), item.name, Toast.LENGTH_SHORT).show();
			}
		});
		addView(toolbarGrid);
	}
}
