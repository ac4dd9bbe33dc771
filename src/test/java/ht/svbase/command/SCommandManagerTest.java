/*
 * Checks that SCommandManager runs one command at a time. A command added while another is current
 * waits until the current one closes. Touches on the model view go to the current command. Closing
 * a command raises Cmd_Completed_Msg to its listeners and starts the next command in the queue. A
 * command that is not asynchronous runs and finishes inside execute().
 */
package ht.svbase.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ht.svbase.views.SView;

/** One command at a time: the current one gets the view's touches, complete hands on to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SCommandManagerTest {

	/**
	 * A test command that counts its runs and the touches it receives, and consumes every touch.
	 */
	static class TouchCommand extends SCommand {
		int runs = 0;
		int touches = 0;

		TouchCommand() {
			// Asynchronous, so execute() leaves the command current until close() is called, which
			// lets the queue be observed.
			setAsyncExecute(true);
		}

		@Override
		protected void onExecute() {
			runs++;
		}

		@Override
		public boolean onTouchHandle(Object sender, MotionEvent e) {
			touches++;
			return true;
		}
	}

	@Test
	public void theNextCommandRunsWhenTheCurrentOneCompletes() {
		SView sView = new SView(Robolectric.buildActivity(Activity.class).setup().get());
		SCommandManager manager = sView.getCommandManager();
		TouchCommand first = new TouchCommand();
		TouchCommand second = new TouchCommand();
		final List<Integer> msgs = new ArrayList<Integer>();
		first.addListener(new SCommandListener() {
			@Override
			public void onHandle(SCommand sender, int msg) {
				msgs.add(msg);
			}
		});
		manager.addCommand(first);
		first.execute();
		manager.addCommand(second);
		second.execute();

		// second.execute() only queued it behind first, so its onExecute has not run yet.
		assertSame(first, manager.getCurCommand());
		assertEquals(0, second.runs);
		long t = SystemClock.uptimeMillis();
		// onTouchEvent returns true only because the current command's handler consumed the event.
		assertTrue(sView.getModelView().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		assertEquals(1, first.touches);

		// close() completes first; the manager then starts second, as the next assertions show.
		first.close();
		assertEquals(Arrays.asList(SCommand.Cmd_Completed_Msg), msgs);
		assertSame(second, manager.getCurCommand());
		assertEquals(1, second.runs);
		second.close();
		assertNull(manager.getCurCommand());
		// first stays at one run: handing on to second does not run it again.
		assertEquals(1, first.runs);

		// a synchronous command runs and completes at once
		TouchCommand sync = new TouchCommand();
		// Switching back to synchronous is enough to make execute() finish the command before it
		// returns.
		sync.setAsyncExecute(false);
		manager.addCommand(sync);
		sync.execute();
		assertEquals(1, sync.runs);
		assertNull(manager.getCurCommand());
	}
}
