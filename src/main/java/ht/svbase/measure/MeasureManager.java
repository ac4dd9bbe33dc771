/*
 * Keeps the measures of one view in insertion order and removes them by type, GUID, author or ID.
 * Every removal path goes through remove, which calls the measure's delete to drop its native
 * shape and registration before taking it out of the list. Lookups return new lists, so callers
 * can change them without touching the stored set.
 */
package ht.svbase.measure;

import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有的测量数据 
 *
 */
public class MeasureManager {
	private SView sView ; 
	//当前模型中 实际 所有的 测量数据
	private List< Measure > measures = new ArrayList<Measure>();
	
	public MeasureManager(SView sView) {
		setsView(sView);
	}
	
	/**
	 * 移除 上一步 
	 * @param measureTypes
	 * @return
	 */
	public boolean removeLastMeasure( List< Integer > measureTypes ) {
		boolean ret = false ;
		System.out.println("移除shuju"+measures);
		// Walks backward so the most recently added measure with a listed type is removed, and
		// only that one. Returns false when none matches or measureTypes is empty.
		for( int i = measures.size()-1; i >= 0 ; i -- ) {
			Measure measure = measures.get(i);
			if( measureTypes.contains( measure.getMeasureType())) {
				measure.delete();
				ret = this.remove(measure) ;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * 添加测量数据
	 * @param measure
	 * @return
	 */
	public boolean add(Measure measure) {
		boolean addstate = false;
		// Duplicates are found with contains, so adding the same object twice keeps one entry and
		// the second call returns false.
		if ( measure != null &&  !measures.contains(measure)) {
			measures.add(measure);
			addstate = true;
		}
		return addstate;
	}
	
	/**
	 * 移除测量数据
	 * @param measure
	 * @return
	 */
	public boolean remove(Measure measure) {
		boolean removeState = false;
		if ( measure != null &&  measures.contains(measure)) {
			// delete runs before the list removal, so the native shape is gone by the time the
			// measure leaves the list.
			measure.delete();

			measures.remove(measure);
			
			removeState = true;
		}
		return removeState;
	}
	
	/**
	 * 删除所有测量数据
	 * @return
	 */
	public boolean clear() {
		Log.Err("清除测量数据"+measures);
		// Returns false in every case, even after measures were deleted.
		boolean clearState = false;
		for (Measure measure : measures) {
			measure.delete();
		}
		measures.clear();
		return clearState;
	}
	
	/**
	 * 获取 相同类型的 测量数据
	 * @param measureType
	 * @return
	 */
	public List< Measure > getMeasures(int measureType) {
		List< Measure > retMeasures = new ArrayList<Measure>() ;
		for (Measure measure : measures) {
			if( measure.getMeasureType()== measureType) {
				retMeasures.add(measure);
			}
		}
		return retMeasures;
	}
	
	/**
	 * 获取相同的 类型测量数据
	 * @param measureTypes 测量类型列表
	 * @return
	 */
	public List< Measure > getMeasures( List< Integer > measureTypes ) {
		List< Measure > retMeasures = new ArrayList<Measure>();
		for (Measure measure : measures) {
			if(measureTypes.contains(measure.getMeasureType())) {
				retMeasures.add(measure);
			}
		}
		return retMeasures;
	}
	
	/**
	 * 删除相同类型的 测量数据
	 * @param measureTypes
	 * @return
	 */
	public boolean removeMeasuresByType(List< Integer > measureTypes ) {
		boolean ret = false;
		List< Measure > removeList = new ArrayList<Measure>();
		// Matches are gathered into a separate list first, because calling remove inside this loop
		// would modify measures during iteration and throw ConcurrentModificationException.
		for (Measure measure : measures) {
			if(measureTypes.contains(measure.getMeasureType())) {
				removeList.add(measure);
			}
		}
		if(removeList.size() > 0) {
			for (Measure measure : removeList) {
				this.remove(measure);
			}
			return true;
		} else {
			return ret;
		}
		
	}
	
	/**
	 * 删除测量标注 ,测量标注 GUID 全局唯一
	 * @param guid
	 * @return
	 */
	public boolean removeMeasureByGUID(String guid ) {
		boolean ret = false;
		if(guid != null ) {
			List< Measure > removeList = new ArrayList<Measure>();
			for (Measure measure : measures) {
				String mGuid = measure.getGUID();
				// Measures with a null GUID never match, and a null argument returns false without
				// scanning. Every match is removed, though init gives each measure a random GUID.
				if(mGuid !=null && mGuid.equals(guid)) {
					removeList.add(measure);
				}
			}
			if(removeList.size() > 0) {
				for (Measure measure : removeList) {
					this.remove(measure);
				}
				return true;
			} else {
				return ret;
			}
		} else {
			return ret;
		}
		
	}
	
	/**
	 * 删除测量标注 ,测量标注 根据author
	 * @param author
	 * @return
	 */
	public boolean removeMeauresByAuthor(String author) {
		boolean ret = false;
		if(author != null ) {
			List< Measure > removeList = new ArrayList<Measure>();
			for (Measure measure : measures) {
				String mAuthor = measure.getAuthor();
				if(mAuthor !=null && mAuthor.equals(author)) {
					removeList.add(measure);
				}
			}
			if(removeList.size() > 0) {
				for (Measure measure : removeList) {
					this.remove(measure);
				}
				return true;
			} else {
				return ret;
			}
		} else {
			return ret;
		}
	}
	
	
	
	/**
	 * 根据ID 获取 相对应的测量数据 
	 * @param id native Measure Id
	 * @return
	 */
	public Measure getMeasureById(int id) {
		Measure measure = null ;
		// Returns the first measure with that ID in insertion order, or null if none has it.
		for (Measure m : measures) {
			if(m.getID() == id) {
				measure = m;
				break;
			}
		}
		return measure;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}
	
	
}
