/*
 * Binds finished DownLoadBeans to rows that show the type icon, name, size, download time and a
 * selection icon driven by each bean's isSelect flag. Rows are recycled through a PlacHolder
 * stored as the view tag. The owning fragment flips the flags and calls notifyDataSetChanged, and
 * this adapter redraws the icons from them.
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
import android.widget.TextView;

import seltetix.inforcenter.mobile.base.DrawableUtil;
import seltetix.inforcenter.smartpdm.R;

import java.util.List;

public class DownloadFinishedBasePageAdapter extends BaseAdapter
{
    private List<DownLoadBean> downloadBeanList;
    private LayoutInflater layoutInflater;
    
    public DownloadFinishedBasePageAdapter(Context context,List<DownLoadBean> list)
    {
        // Keeps the caller's list reference; setDownloadBeanList swaps it without redrawing, so
        // callers follow it with notifyDataSetChanged.
        this.downloadBeanList = list;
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
        
        placehold = new PlacHolder();
        View view = convertView;
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.downloadfinishlist, null);
            placehold.image = (ImageView) view.findViewById(R.id.image);
            // The default icon set at inflation is overwritten by the type lookup on each bind.
            placehold.image.setImageResource(R.drawable.smart_default);
            placehold.textview = (TextView) view.findViewById(R.id.title);
            placehold.downloadMessage = (LinearLayout) view.findViewById(R.id.downloadfile_size_and_time_message);
            placehold.fileSizeTextView = (TextView) placehold.downloadMessage.findViewById(R.id.filedownload_finished_size);
            placehold.fileDownloadTime = (TextView) placehold.downloadMessage.findViewById(R.id.filedownloadtime);
            placehold.downloadSelect = (ImageView) view.findViewById(R.id.downloading_select_controller);
            view.setTag(placehold);
        } else
            placehold = (PlacHolder) view.getTag();
        // The position is taken to be below getCount, which reads the same list.
        DownLoadBean downloadbean = downloadBeanList.get(position);
        
        // The selection icon is set on every bind, so a recycled row never keeps the previous
        // item's tick.
        if(downloadbean.getIsSelect())
        {
            placehold.downloadSelect.setImageResource(R.drawable.selected);
        }else
        {
            placehold.downloadSelect.setImageResource(R.drawable.noselect);
        }
        
        double fileSize = downloadbean.getFileSize();
        // Uses the same unit choice as the in-progress adapter: under 1024 bytes in B, under 1 MB
        // in kB, otherwise MB, with one decimal; for example, 2048 bytes shows "2.0kB".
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
        placehold.textview.setText(downloadbean.getName());
        // The download time is shown as stored text.
        placehold.fileDownloadTime.setText(downloadbean.getDownloadtime());
        // Unknown types fall back to smart_default inside DrawableUtil.
        int resID = DrawableUtil.getResourceIdByName(downloadbean.getType());
        placehold.image.setImageResource(resID);
        return view;
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    class PlacHolder
    {
        ImageView  image;
        TextView   textview;
        LinearLayout downloadMessage;
        TextView   fileSizeTextView;
        TextView   fileDownloadTime;
        ImageView  downloadSelect;
    }

}
