/*
 * Checks shape selection under Robolectric: shapes are registered by native ID with the model
 * view's native-object manager, then selected and unselected through SView and read back from its
 * Selector. A listener collects the message code of each change. The test ends by calling the
 * Selector's own addShapes, removeShape and clear.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

/** Selecting shapes by native ID through the view, and the selector's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectorTest {

	/**
	 * Builds a model whose only set field is its ID, so shapes can be told apart by ID alone.
	 */
	private SModel model(int id) {
		SModel model = new SModel();
		model.setID(id);
		return model;
	}

	@Test
	public void selectAddsReplacesAndRemovesShapesAndTellsListeners() {
		SView sView = new SView(Robolectric.buildActivity(Activity.class).setup().get());
		SModel a = model(11);
		SModel b = model(12);
		NativeShapesManager shapes = sView.getModelView().getNativeObjectManager();
		shapes.addShape(11, a);
		shapes.addShape(12, b);
		Selector selector = sView.getSelector();
		final List<Integer> msgs = new ArrayList<Integer>();
		selector.addOnListener(new Selector.onListener() {
			@Override
			public void onHandle(Object sender, int msg) {
				msgs.add(msg);
			}
		});

		// With multi-select still off, each select replaces the selection, so selecting 12 after
		// 11 leaves only b.
		sView.select(11);
		assertEquals(Arrays.<SShape>asList(a), selector.getShapes());
		sView.select(12);
		assertEquals(Arrays.<SShape>asList(b), selector.getShapes());
		// Once multi-select is on, a select appends: the order becomes b then a, and getShape
		// returns the last one added, a.
		sView.getConfigure().getParameters().setMulSelect(true);
		sView.select(11);
		assertEquals(Arrays.<SShape>asList(b, a), selector.getShapes());
		assertEquals(a, selector.getShape());
		sView.unSelect(12);
		assertEquals(Arrays.<SShape>asList(a), selector.getShapes());
		// ID 99 was never registered, yet selecting it empties the selection. The five select and
		// unselect calls gave five messages, each with code 1.
		sView.select(99);
		assertTrue(selector.isEmpty());
		assertEquals(Arrays.asList(1, 1, 1, 1, 1), msgs);

		// removeShape gets a new model with ID 11 rather than a itself, and a is still removed.
		selector.addShapes(new SShape[] { a, b });
		selector.removeShape(model(11));
		assertEquals(Arrays.<SShape>asList(b), selector.getShapes());
		selector.clear();
		assertTrue(selector.isEmpty());
	}
}
