/*
 * Shows the downloads still in progress in a ListView backed by DownloadBasePageAdapter. Outside
 * code can set the list before the view exists with initDownloadList, or later with
 * updateListViewData, which hands the new list to the adapter and redraws.
 */
package seltetix.inforcenter.mobile.download;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import seltetix.inforcenter.smartpdm.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends Fragment
{
    private ListView listview;
    private List<DownLoadBean> mlist;
    Context context;
    private DownloadBasePageAdapter downloadBasePageAdaper;

    public DownLoadFragment()
    {
    }

    public DownLoadFragment(Context context)
    {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dowloadtab, null);
        if (context == null)
            context = getActivity();

        listview = (ListView) view.findViewById(R.id.downloadinglistview);
        if (mlist == null)
            mlist = new ArrayList<DownLoadBean>();
        boolean isnull = false;
        // The adapter is kept when the view is created again, and it is refreshed here only when
        // it has just been built.
        if (downloadBasePageAdaper == null)
        {
            downloadBasePageAdaper = new DownloadBasePageAdapter(context, mlist);
            isnull = true;
        }
        listview.setAdapter(downloadBasePageAdaper);
        if (isnull)
            downloadBasePageAdaper.notifyDataSetChanged();
        return view;
    }

    /**
     * 外部更新ListView的数据
     */
    
    public void updateListViewData(List<DownLoadBean> list)
    {
        // If no adapter exists yet, one is built on the list and attached when onCreateView runs.
        mlist = list;
        if (downloadBasePageAdaper == null)
            downloadBasePageAdaper = new DownloadBasePageAdapter(context, list);
        else
        {
            downloadBasePageAdaper.setDownloadBeanList(list);
            downloadBasePageAdaper.notifyDataSetChanged();
        }
    }

    public void initDownloadList(List<DownLoadBean> list)
    {
        // Only stores the reference; an existing adapter keeps its old list until
        // updateListViewData is called.
        mlist = list;
    }
}
