/*
 * Binds each in-progress DownLoadBean to a row with its icon, name, progress bar, size text,
 * progress text and a cancel button. Rows are recycled through a PlacHolder kept in the view tag,
 * and each holder carries its own click listener whose position is rewritten on every bind. A tap
 * on the cancel button passes that row's task id to stopTask on the hosting MainActivity's
 * jsContext, so the context given to the constructor must be that activity.
 */
package seltetix.inforcenter.mobile.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import seltetix.inforcenter.mobile.base.DrawableUtil;
import seltetix.inforcenter.smartpdm.R;
import seltetix.inforcenter.smartpdm.main.MainActivity;

import java.util.List;

public class DownloadBasePageAdapter extends BaseAdapter
{
    private Context context;
    private List<DownLoadBean> downloadBeanList;
    private LayoutInflater layoutInflater;
    
    
    public DownloadBasePageAdapter(Context context,List<DownLoadBean> list)
    {
        this.downloadBeanList = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }
    
    public void setDownloadBeanList(List<DownLoadBean> list)
    {
        this.downloadBeanList = list;
    }

    @Override
    public int getCount()
    {
        return downloadBeanList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return downloadBeanList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint({"InflateParams", "DefaultLocale"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PlacHolder placehold;
        // A fresh holder is made on every call, but the tagged holder replaces it when a row is
        // recycled.
        placehold = new PlacHolder();
        View view = convertView;
        if (view == null)
        {
            if (layoutInflater == null)
                return null;
            view = layoutInflater.inflate(R.layout.downloadlist, null);
            placehold.image = (ImageView) view.findViewById(R.id.image);
            placehold.textview = (TextView) view.findViewById(R.id.title);
            placehold.downloadMessage = (LinearLayout) view.findViewById(R.id.downloadfilesizemessage);
            placehold.fileSizeTextView = (TextView) placehold.downloadMessage.findViewById(R.id.filedownloadsize);
            placehold.fileProcess = (TextView)placehold.downloadMessage.findViewById(R.id.filedownloadprocess);
            placehold.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            placehold.downloadCencenr = (ImageView)view.findViewById(R.id.downloading_select_controller);
            // The listener is created once per inflated row and reused across binds, with its
            // position refreshed further down.
            placehold.cancleOnclick = new CancerOnclickListener(position);
            placehold.downloadCencenr.setOnClickListener(placehold.cancleOnclick);
            view.setTag(placehold);
        } else
            placehold = (PlacHolder) view.getTag();
        // A position past the end of the list returns the row without binding it, so the row keeps
        // whatever it showed before.
        if (position >= downloadBeanList.size())
            return view;
        DownLoadBean downloadbean = downloadBeanList.get(position);
        placehold.progressBar.setProgress(downloadbean.getProcess());
        
        double fileSize = downloadbean.getFileSize();
        // The unit is picked by size: 512 bytes gives "512.0B", 1536 gives "1.5kB" and 3145728
        // gives "3.0MB". String.format uses the default locale, so the decimal mark follows the
        // device.
        float fileMBSize = (float) (fileSize / 1024 / 1024);
        float fileKBSize  = (float)(fileSize / 1024);
        if(fileMBSize<1)
        {
            if(fileKBSize < 1)
            {
                String size =String.format("%.1f",(float)fileSize);
                placehold.fileSizeTextView.setText(size+"B");
            }else
            {
                String size =String.format("%.1f",fileKBSize);
                placehold.fileSizeTextView.setText(size+"kB");
            }
        }else
        {
            String size =String.format("%.1f",fileMBSize);
            placehold.fileSizeTextView.setText(size+"MB");
        }
        // Shows the done and remaining percentages with labels from string resources; for example,
        // process 40 gives 40% done and 60% remaining.
        placehold.fileProcess.setText(this.context.getResources().getString(R.string.doneProgress) + downloadbean.getProcess() + "%"
                + this.context.getResources().getString(R.string.notDoneProgress) + (100 - downloadbean.getProcess()) + "%");
        // At 100% but not yet marked finished, the progress text is replaced by the checkFile
        // string.
        if(downloadbean.getProcess() == 100 && (!downloadbean.getFinished()))
        {
            placehold.fileProcess.setText(this.context.getResources().getString(R.string.checkFile));
        }
        placehold.textview.setText(downloadbean.getName());
        // Rewriting the position keeps a recycled row's cancel button aimed at the item the row
        // now shows.
        placehold.cancleOnclick.position = position;
        int resID = DrawableUtil.getResourceIdByName(downloadbean.getType());
        placehold.image.setImageResource(resID);
        return view;
    }

    
    class CancerOnclickListener implements View.OnClickListener
    {
        private int position;
        public CancerOnclickListener(int position)
        {
            this.position = position;
        }
        /**
         * Reads the bean at the stored position when clicked, not when bound, so it uses the list
         * as it is at that moment.
         */
        @Override
        public void onClick(View v)
        {
            ((MainActivity)context).jsContext.stopTask(downloadBeanList.get(position).getTaskId());
        }
        
    }
    
    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    class PlacHolder
    {
        ImageView  image;                       // 缩略图
        TextView   textview;                    // 名称
        LinearLayout downloadMessage;           // 文件大小
        TextView   fileSizeTextView;
        TextView   fileProcess;
        ProgressBar progressBar;
        ImageView  downloadCencenr;
        boolean    setOnclick = false;
        CancerOnclickListener cancleOnclick;
    }

}
