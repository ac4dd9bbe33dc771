/*
 * Holds the state of one download task, used by both the in-progress and the finished lists: ids,
 * display name, a type that picks the icon, progress, size, a selection flag and finish data. It
 * implements Serializable, so instances can be written with Java serialization.
 */
package seltetix.inforcenter.mobile.download;

import java.io.Serializable;

public class DownLoadBean implements Serializable
{
    // 任务ID
    private int taskId;
    // 任务名称
    private String name;
    // 进度
    private int process;
    // 文件类型
    private String type;
    // 文件下载完毕
    private boolean isFinished;
    // 文件大小
    private double fileSize;
    
    /**
     * Toggled by the finished list's click handlers and drawn as the selected or unselected icon.
     */
    private boolean isSelect = false;
    
    /**
     * These are set only through setters, so they are null until assigned.
     */
    private String downloadtime;
    private String dirName;
    private String absolutionPath;

    public DownLoadBean(int taskId, String name, String type,int process)
    {
        super();
        this.taskId = taskId;
        this.name = name;
        this.type = type;
        this.process = process;
        // A new bean always starts unfinished and unselected, whatever its progress.
        this.isFinished = false;
    }

    public int getTaskId()
    {
        return taskId;
    }

    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Percent complete; the list adapter shows this value beside 100 minus it, so it is read as 0
     * to 100.
     */
    public int getProcess()
    {
        return process;
    }
    
    public void setProcess(int process)
    {
        this.process = process;
    }
    
    public void setFinished(boolean isFinished)
    {
        this.isFinished = isFinished;
    }
    
    public boolean getFinished()
    {
        return isFinished;
    }
    
    /**
     * In bytes, as the adapters read it: they divide by 1024 for kB and again for MB. It stays 0
     * until setFileSize is called.
     */
    public double getFileSize()
    {
        return fileSize;
    }
    
    public void setFileSize(double fileSize)
    {
        this.fileSize = fileSize;
    }

    public boolean getIsSelect()
    {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect)
    {
        this.isSelect = isSelect;
    }

    public String getDownloadtime()
    {
        return downloadtime;
    }

    public void setDownloadtime(String downloadtime)
    {
        this.downloadtime = downloadtime;
    }

    public String getDirName()
    {
        return dirName;
    }

    public void setDirName(String dirName)
    {
        this.dirName = dirName;
    }
    
    public String getAbsolutionPath()
    {
        return absolutionPath;
    }
    
    public void setAbsolutionPath(String absolutionPath)
    {
        this.absolutionPath = absolutionPath;
    }
    
    @Override
    public String toString()
    {
        // Appends every field to Object's default text; null strings print as "null".
        return super.toString() + "[taskId =" + taskId + ",name=" + name
                + ",type" + type + ",process=" + process + ",isFinished="
                + isFinished + ",fileSize=" + fileSize + ",isSelect=" +isSelect 
                + ",downloadtime=" + downloadtime + ",dirName=" + dirName + ",absolutionPath" + absolutionPath + "]";
    }

}
