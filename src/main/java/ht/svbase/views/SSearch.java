/*
 * Finds models whose name contains a given text by walking the model tree depth-first from the
 * view's root. The matches go into the view's selector, either all at once or one at a time,
 * stepping forward or back. The match list, the last text and the current index are kept between
 * calls, so repeated steps with the same text move through the same list.
 */
package ht.svbase.views;

import ht.svbase.model.SModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称在模型结构中查找模型，找到的模型放入选择器
 */
public class SSearch {
	private IModelView view;
	private String lastName = null;
	private List<SModel> results = new ArrayList<SModel>();
	private int index = -1;

	public SSearch(IModelView view) {
		this.view = view;
	}

	/**
	 * 选中名称包含 name 的全部模型
	 */
	public void searchAllFromNameContain(String name) {
		find(name);
		Selector selector = view.getSelector();
		selector.clear();
		for (SModel model : results) {
			selector.addShape(model);
		}
		selector.fireSelectEvent();
		view.refresh();
	}

	/**
	 * 选中下一个名称包含 name 的模型，到最后一个后回到第一个
	 */
	public void searchNextShape(String name) {
		step(name, 1);
	}

	/**
	 * 选中上一个名称包含 name 的模型，到第一个后回到最后一个
	 */
	public void searchPriShape(String name) {
		step(name, -1);
	}

	private void step(String name, int direction) {
		// A new text or a negative index rebuilds the list; with an unchanged text, models added
		// since the last search are not seen.
		if (!name.equals(lastName) || index < 0) {
			find(name);
			// The index starts just outside the list so the first step lands on the first match
			// going forward or on the last going back. With 3 matches going back, index 3 gives
			// (3-1+3)%3 = 2.
			index = direction > 0 ? -1 : results.size();
		}
		if (results.isEmpty()) {
			return;
		}
		// Adding the size keeps the sum non-negative before the modulo. With 3 matches at index 0
		// stepping back, (0-1+3)%3 = 2 wraps to the last match.
		index = (index + direction + results.size()) % results.size();
		Selector selector = view.getSelector();
		selector.setShape(results.get(index));
		selector.fireSelectEvent();
		view.refresh();
	}

	private void find(String name) {
		lastName = name;
		results.clear();
		index = -1;
		if (view.getModel() != null) {
			collect(view.getModel(), name);
		}
	}

	private void collect(SModel model, String name) {
		if (model.getName().contains(name)) {
			results.add(model);
		}
		for (SModel subModel : model.getSubModels()) {
			collect(subModel, name);
		}
	}
}
