/*
 * Shows the list of finished downloads and lets the user tick items for deletion. A long press
 * toggles a row's selection and opens the edit window through DownloadPageManager; a plain tap
 * toggles selection only while that window is open. The fragment keeps selectCount in step with
 * the flags on the beans and sends it to the manager after each change. update swaps in a new list
 * from outside.
 */
package seltetix.inforcenter.mobile.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.DownloadPageManager;
import seltetix.inforcenter.smartpdm.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DonwLoadFinishFragment extends Fragment
{
    private ListView downloadFinishedListView = null;
    private DownloadFinishedBasePageAdapter downLoadBasePageAdatper = null;
    private List<DownLoadBean> downloadFinishedList; 
    private Context context;
    private Handler mHandler;
    private DownloadPageManager downloadPageManager;
    /**
     * Number of beans whose isSelect is true, kept by the click handlers; a value passed to
     * setSelectCount must match the flags on the beans, or later counts drift.
     */
    private int selectCount;

    /**
     * Leaves context, mHandler and downloadPageManager null; onCreateView falls back to the
     * activity for context, but the click handlers use downloadPageManager directly.
     */
    public DonwLoadFinishFragment()
    {
    }

    // 构造函数
    public DonwLoadFinishFragment(Context context, Handler mHandler,
            DownloadPageManager downloadNote)
    {
        this.context = context;
        this.mHandler = mHandler;
        this.selectCount= 0;
        this.downloadPageManager = downloadNote;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dowloadtab, null);
        if (context == null)
            context = getActivity();
        // A list handed in through update before the view exists is kept, so the adapter below is
        // built on it.
        if (downloadFinishedList == null)
            downloadFinishedList = new ArrayList<DownLoadBean>();
        boolean isnull = false;
       
        downloadFinishedListView = (ListView) view.findViewById(R.id.downloadinglistview);// 查找列表

        // A new adapter is built on every onCreateView, replacing any adapter created by update.
        downLoadBasePageAdatper = new DownloadFinishedBasePageAdapter(context,
                    downloadFinishedList);
        downloadFinishedListView.setAdapter(downLoadBasePageAdatper);// 添加Adapter
        if (isnull)
            downLoadBasePageAdatper.notifyDataSetChanged();
        
        // 注册事件(主要是为了实现MenuOpen和Delete)
        downloadFinishedListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id)
                    {
                        // The flag and the count change together by one; for example, with two
                        // rows selected, a long press on a third gives selectCount 3.
                        if (downloadFinishedList.get(position).getIsSelect())
                        {
                            downloadFinishedList.get(position).setIsSelect(false);
                            selectCount--;
                        }else
                        {
                            downloadFinishedList.get(position).setIsSelect(true);
                            selectCount++;
                        }
                        downLoadBasePageAdatper.notifyDataSetChanged();
                        MainActivity activity = (MainActivity) context;
                        // The edit window is opened only if it is not already showing, and the
                        // count is sent in either case.
                        if(!downloadPageManager.getShowWindowStatus())
                        {
                            downloadPageManager.showEditeWindow();
                        }
                        downloadPageManager.updateDeleteCount(selectCount);
                        return true; 
                    }
                    });
        
        downloadFinishedListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                DownLoadBean downloadbean = downloadFinishedList.get(position);
                // Taps change selection only in edit mode; outside it, the bean's flag is cleared.
                if(downloadPageManager.getShowWindowStatus())
                {
                    if (downloadFinishedList.get(position).getIsSelect())
                    {
                        downloadbean.setIsSelect(false);
                        selectCount--;
                    }else
                    {
                        downloadbean.setIsSelect(true);
                        selectCount++;
                    }
                    downloadPageManager.updateDeleteCount(selectCount);
                    downLoadBasePageAdatper.notifyDataSetChanged();
                }else
                {
                    downloadbean.setIsSelect(false);
                }
            }
        });
        
        return view;
    }
    
   
    // 更新数据库中的项目
    public void update(List<DownLoadBean> list)
    {
        // Stores the caller's list reference, so the caller's later changes show up after the next
        // notifyDataSetChanged; selectCount is not recomputed here.
        downloadFinishedList = list;
        if(downLoadBasePageAdatper == null)
        {
            // With no adapter yet, one is only created, not attached; onCreateView later builds
            // its own adapter from downloadFinishedList.
            downLoadBasePageAdatper = new DownloadFinishedBasePageAdapter(context,
                    downloadFinishedList);        
        }else
        {
            downLoadBasePageAdatper.setDownloadBeanList(downloadFinishedList);
            downLoadBasePageAdatper.notifyDataSetChanged();
        }
    }
    
    public int getSelectCount()
    {
        return selectCount;
    }
    
    public void setSelectCount(int selectCount)
    {
        this.selectCount = selectCount;
    }
}
