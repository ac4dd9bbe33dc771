/*
 * Lets a single tap pick an existing measurement. It pre-selects at the tap point, limited to
 * SHAPE_MEASURE_BASE shapes; for a valid id it looks up the SShape in the model view's native
 * object manager and adds it to the view's selector.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.views.SView;

/**
 * 测量编辑命令
 */
public class MeasureEditCommand extends SMeasureCommand
{
	/**
	 * 构造方法
	 * @param sView
	 */
	public MeasureEditCommand(SView sView)
	{
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_EDIT);
	}
	
	/**
	 * Touch事件处理
	 * @param sender
	 * @param event
	 * @return
	 */
	public boolean onTouchHandle(Object sender, MotionEvent event)
	{
		boolean ret = false;
		if (!isSingleClick(event))
			return ret;
		
		float x = event.getX();
		float y = event.getY();
		
		SView sView = getsView();
		
		int shapeId = getsView().preSelect(x,y,SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
		if(Natives.nativeIDValid(shapeId))
		{
			SShape shape = sView.getModelView().getNativeObjectManager().getShape(shapeId);
			if(shape != null)
				sView.getSelector().addShape(shape);

			// ret is true for any valid id, even when the manager has no SShape for it and nothing
			// is added to the selector.
			ret = true;
		}
		
		return ret;
	}
}
