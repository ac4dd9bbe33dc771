/*
 * Shows the document's comments as a two-level tree: one parent row per comment author and one
 * child row per comment, labelled with its one-based page and description. The host activity must
 * implement CurrentIndexInterface, which supplies the ImageViewWnd that holds the comments.
 * Tapping a child row jumps to its page and selects the comment; long-pressing deletes it through
 * the activity and rebuilds the tree.
 */
package seltetix.inforCenter.mobile.comment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.artifex.mupdf.CurrentIndexInterface;
import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.comment.tree.Node;
import seltetix.inforCenter.mobile.comment.tree.TreeListViewAdapter;
import seltetix.inforCenter.mobile.endorseManager.CommentItem;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommentFragment extends Fragment {
	private Context context;
	private ImageViewWnd ivw;
	private View view;
	private List<CommentBean> mDatas;
	private List<CommentItem> commentList;
	private ListView mTree;
	private TreeListViewAdapter mAdapter;
	private CurrentIndexInterface setCurrentIndexCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comment_fragment, container,false);
		context = this.getActivity();
		ivw = ((CurrentIndexInterface)context).getIvw();
		// Order matters: initView creates the row list and finds the ListView that the next two
		// steps fill and attach to.
		initView();
		initDatas();
		initAdapter();

		return view;
	}
	
	public void initView(){
		mDatas = new ArrayList<CommentBean>();
		commentList = ivw.myCommentList.m_CommentList;
		mTree = (ListView) view.findViewById(R.id.comment_tree);
	}

	private void initDatas()
	{
		if (commentList.size() == 0) {
			return;
		}
		List<String> user = ivw.myCommentList.getCommentUser();
		// Shared id counter: each author takes the next id with parent 0, and that author's
		// comments take the ids after it. Authors A with two comments and B with one give A=1, its
		// comments 2 and 3, then B=4 and its comment 5.
		int j = 0;
		for (int i = 0; i < user.size(); i++) {
			String name = user.get(i);
			j++;
			int nParent = j;
			mDatas.add(new CommentBean(j, 0, name));
			List<CommentItem> commentItemByuserlist = ivw.myCommentList.getCommentByUser(name);
			for(int k = 0; k < commentItemByuserlist.size();k++){
				j++;
				CommentItem commentItem = commentItemByuserlist.get(k);
				// Leaf label format: "<page number>--<description>"
				mDatas.add(new CommentBean(j, nParent, (commentItem.getM_nPage()+1) + "--"+ commentItem.getShowDescription()));				
			}
		}
	}

	private void initAdapter()
	{
		try {
			mAdapter = new CommentTreeAdapter<CommentBean>(mTree, context,
					mDatas, 10);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
			{
				@Override
				public void onClick(Node node, int position)
				{
					if (node.isLeaf())
					{
						// Only the text before the first "--" is parsed; it is one-based, so 1 is
						// subtracted to get the page index.
						String[] arr = node.getName().split("--");
						if (arr.length == 0) {
							return;
						}
						setCurrentIndexCount = (CurrentIndexInterface) CommentFragment.this.getActivity();
						setCurrentIndexCount.gotoPage(Integer.parseInt(arr[0])-1);
						String userName = node.getParent().getName();
						List<CommentItem> commentItemByuserlist = ivw.myCommentList.getCommentByUser(userName);
						// Because comment ids follow their author's id consecutively, id minus
						// parent id minus 1 is the comment's position in getCommentByUser; comment
						// 5 under author 4 maps to index 0.
						setCurrentIndexCount.setCommentItemSelect(commentItemByuserlist.get(node.getId()-node.getpId()-1));
					}
				}
			});
			mAdapter.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener()
			{
				@Override
				public void onLongClick(Node node, int position)
				{
					if (node.isLeaf())
					{
						String[] arr = node.getName().split("--");
						if (arr.length == 0) {
							return;
						}
						setCurrentIndexCount = (CurrentIndexInterface) CommentFragment.this.getActivity();
						String userName = node.getParent().getName();
						List<CommentItem> commentItemByuserlist = ivw.myCommentList.getCommentByUser(userName);

						setCurrentIndexCount.deleteComment(commentItemByuserlist.get(node.getId()-node.getpId()-1));
						adapterUpdate();
					}
				}
			});
			mTree.setAdapter(mAdapter);
		} catch (IllegalAccessException e) {
			// If the adapter constructor throws, no new adapter is attached to the list.
			e.printStackTrace();
		}
	}
	
	public void adapterUpdate(){
		// Clearing is needed because initDatas only appends.
		mDatas.clear();
		initDatas();
		initAdapter();
	}
}
