/*
 * Shows a page index with one row per page, plus a parallel list that marks pages carrying
 * annotations. initData fills both lists from MupdfUtil.countPage and from the comment list of the
 * host's ImageViewWnd. Tapping a row asks the host activity to open that page, so the activity
 * must implement CurrentIndexInterface.
 */
package seltetix.inforCenter.mobile.index;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.artifex.mupdf.CurrentIndexInterface;
import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.endorseManager.CommentItem;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforCenter.mobile.utils.MupdfUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class IndexFragment extends Fragment {

	private View view;
	private ListView listView;
	private BaseAdapter adapter;
	private List<String> comlist;
	private List<String> list;
	private CurrentIndexInterface setCurrentIndexCount;
	private ImageViewWnd ivw;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Context context = getActivity();
		ivw = ((CurrentIndexInterface) context).getIvw();
		
		view = inflater.inflate(R.layout.index_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.indexmenu_listview);
		comlist = new ArrayList<String>();
		list = new ArrayList<String>();
		initData();
		adapter = new IndexBaseAdapter(getActivity(), list, comlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position equals the zero-based page index, because rows are built in page order.
				setCurrentIndexCount = (CurrentIndexInterface) getActivity();
				setCurrentIndexCount.gotoPage(position);
			}
		});
		return view;
	}
	
	// Labels are one-based, while comment pages are zero-based indexes into comlist. With three
	// pages and a comment on page 1, comlist becomes empty, COMMENTFLAG, empty. Every comment page
	// must be below countPage.
	private void initData() {
		int countPage = MupdfUtil.countPage;
		for (int i = 0; i < countPage; i++) {
			list.add("第"+ (i+1) + "页");
			comlist.add("");
		}
		LogTools.i("Seltetix", "批注大小"+ivw.myCommentList.m_CommentList.size());
		for (int i = 0; i < ivw.myCommentList.m_CommentList.size(); i++) {
			CommentItem commentItem = ivw.myCommentList.m_CommentList.get(i);
			if("".equals(comlist.get(commentItem.getM_nPage()))){
				comlist.set(commentItem.getM_nPage(), Constant.COMMENTFLAG);
			}
		}
	}
	
	public void adapterUpdate() {
		// initData only appends, so both lists are cleared first to avoid doubled rows.
		comlist.clear();
		list.clear();
		initData();
		adapter.notifyDataSetChanged();
	}
	
}
