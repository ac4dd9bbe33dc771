/*
 * Builds a two-level step list by hand and checks that clicking a task row shows or hides its step
 * rows. Two lists go to StepAdapter: top holds the rows listed at first, and all holds every row
 * in display order, each task followed by its steps. A BuzhouTreeItemClickListener on a ListView
 * handles the clicks. The adapter state after each click is read back through texts.
 */
package ht.sview.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seltetix.inforcenter.smartpdm.R;

/** The step list of the assembly dialog: task rows open and close their steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepListTest {
	@Test
	public void taskRowOpensAndClosesItsSteps() {
		// A plain Activity is enough here: it only supplies the inflater for the adapter and the
		// parent list views for the rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// numbered as AssemblyDialog.onShow numbers a task file with two tasks of 2 and 1 steps
		ArrayList<BuzhouTreeNode> top = new ArrayList<BuzhouTreeNode>();
		// A1 and A2 carry 1, the number given to A, and B1 carries 4, B's number; the tasks carry
		// -1 and true, the steps 1 and false.
		ArrayList<BuzhouTreeNode> all = new ArrayList<BuzhouTreeNode>();
		List<String> none = new ArrayList<String>();
		BuzhouTreeNode a = new BuzhouTreeNode(R.drawable.svbase_icon_part, "A", 0, 1, -1, true, false, Arrays.asList("bin/a"), none);
		BuzhouTreeNode b = new BuzhouTreeNode(R.drawable.svbase_icon_part, "B", 0, 4, -1, true, false, none, none);
		top.add(a); top.add(b);
		all.add(a);
		all.add(new BuzhouTreeNode(R.drawable.svbase_icon_part, "A1", 1, 2, 1, false, false, Arrays.asList("p1")));
		all.add(new BuzhouTreeNode(R.drawable.svbase_icon_part, "A2", 1, 3, 1, false, false, Arrays.asList("p2")));
		all.add(b);
		all.add(new BuzhouTreeNode(R.drawable.svbase_icon_part, "B1", 1, 5, 4, false, false, Arrays.asList("p3")));
		StepAdapter adapter = new StepAdapter(top, all, LayoutInflater.from(activity));
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new BuzhouTreeItemClickListener(adapter));

		// Position 0 is A, and the click puts its two steps right after it, so B moves from
		// position 1 to position 3.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("A", "A1", "A2", "B"), texts(adapter, activity));
		// B is clicked at 3, not 1, because A's steps now sit in front of it.
		list.performItemClick(null, 3, 3);
		assertEquals(Arrays.asList("A", "A1", "A2", "B", "B1"), texts(adapter, activity));
		// a step row has no children: nothing changes
		list.performItemClick(null, 1, 1);
		assertEquals(5, adapter.getCount());
		// Clicking A again removes only A's own steps; B stays open with B1 under it.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("A", "B", "B1"), texts(adapter, activity));
	}

	/**
	 * Each row is inflated fresh by getView for its position and its treeText read, so the list's
	 * order is checked without any layout pass.
	 */
	private static List<String> texts(StepAdapter adapter, Activity activity) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, new ListView(activity)).findViewById(R.id.treeText)).getText().toString());
		}
		return out;
	}
}
