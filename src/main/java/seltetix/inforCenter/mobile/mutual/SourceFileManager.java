/*
 * Downloads, decrypts and opens a set of files described by a FileInfo, and shows progress dialogs
 * and toasts along the way. fileDownLoadOpen is the entry point. It either decrypts straight from
 * the local cache, or it groups the files by server, asks each server group for its file and
 * comment lists through GetBrowseInfoAsync, and, once every group has answered, queues one
 * DownloadFileTask per path on the pool. Workers report progress and errors only through
 * myHandler, whose message codes drive the dialog and the toasts; decodeHandler shows the decode
 * spinner and opens the first file. The path lists, size totals, response count and merged server
 * response are instance fields shared by these steps, and the sizes and the count are only ever
 * added to.
 */
package seltetix.inforcenter.mobile.mutual;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.BaseUtil;
import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforcenter.mobile.entity.FileInfo;
import seltetix.inforcenter.mobile.entity.FileList;
import seltetix.inforcenter.mobile.filemanager.FileCommon;
import seltetix.inforcenter.mobile.filemanager.FileManager;
import seltetix.inforcenter.mobile.filemanager.FileValeConvert;
import seltetix.inforcenter.mobile.sqlite.FileCacheDbManager;
import seltetix.inforcenter.smartpdm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public class SourceFileManager {

    private final String TAG = SourceFileManager.class.getSimpleName();// 本类的标志
    private Context context;
    private String dirName;// 下载文件时候的主目录名字
    /**
     * Read by makeFileGroup as its loop bound, so fileDownLoadOpen must set it before calling
     * makeFileGroup.
     */
    private int len;// 文件列表的大小
    private FileManager fileManager;// 下载文件的管理类
    /**
     * Summed over the FilesSize values of all group responses; task progress values are divided by
     * fileSumSize, so they must use the same unit.
     */
    private double fileSize;// 要下载文件的总数量大小
    private double commentFileSize;// 该文件下所有批注的大小
    private double fileSumSize;// 要下载文件的总大小（包括批注大小）
    private double progressTotal = 0;// 下载的文件的总的进度
    /**
     * Holds one slot per entry of fileList, indexed by task number, and each slot keeps the latest
     * progress that task reported; it is allocated only when message 102 is handled.
     */
    private Double[] pro;// 下载的文件进度的数组
    /**
     * Counts the group responses that reached the size bookkeeping in downloadInfor; downloading
     * starts only when it equals the number of server groups.
     */
    private int asyncount;// 异步任务的个数
    private FileInfo fileInfo;// 要下载的文件列表
    private AsyncTask<Void, Void, Void> decodeAsy;// 解密时的异步任务
    private ProgressDialog decodeDialog;// 解密时的弹出框
    private List<String> fileList = new ArrayList<String>();// 这里存放是的是要下载文件的所有的服务器的路径或者批注的服务器的路径
    private List<FileManager> fileManagers = new ArrayList<FileManager>();// 与fileList一一对应的文件所在服务器的管理类
    /**
     * Keys have the form "ip:port:volume"; each value is a comma-joined list of JSON objects, one
     * for each file on that server, built by makeFileGroup.
     */
    Map<String, String> fileListMap = null;// 存放文件返回的下载文件信息
    /**
     * Replaced on every group response through mergeEndCheck; decodeAndopenFirst writes it to the
     * end-check file and reads its FileList to decide what to decrypt.
     */
    private Map<String, String> endCheck;// 存放从服务器返回的验证文件的信息
    /**
     * True when the begin-check and end-check files both already exist for dirName; downloadInfor
     * then queues only comments and sizes the progress by comments alone.
     */
    private boolean readFromCache;// 是否是从缓存中读取的文件
    private ProgressDialog pDialog;// the loading dialog
    /**
     * Two core threads and an unbounded queue, so every download task is accepted and waits for
     * a free thread.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 200,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Set by either decode task from the first FileList entry, and read on the main thread by
     * decodeHandler after decoding ends.
     */
    private String firstFileName;// 第一个文件的名字
    long startTime;
    long endTime;

    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://下载更新的方法
                    updateDownloadMessageAndopenFile(msg);
                    break;
                case 101://文件不存在
                    Toast.makeText(context, context.getResources().getString(R.string.filenotexist), Toast.LENGTH_SHORT).show();
                    break;
                case 102://显示下载界面
                    // Sized from fileList as it stands at that moment; DownloadFile posts 102
                    // before it queues any task, so the array exists before any progress message
                    // 100 from a worker is handled.
                    pro = new Double[fileList.size()];
                    pDialog.show();
                    break;
                case 103://无法检测到存储卡
                    // Only replaces the dialog text; it neither closes the dialog nor stops the
                    // tasks.
                    pDialog.setMessage(context.getResources().getString(R.string.checkfreesizefail));
                    break;
                case 104://无网络
                    Toast.makeText(context, context.getResources().getString(R.string.nonetworknodown), Toast.LENGTH_SHORT).show();
                    break;
                // DownloadFileTask sends 105 for a socket error and 106 for a timeout, and both
                // show the same text.
                case 105:
                    Toast.makeText(context, context.getResources().getString(R.string.downloadnonetwork), Toast.LENGTH_SHORT).show();
                    break;
                case 106:
                    Toast.makeText(context, context.getResources().getString(R.string.downloadnonetwork), Toast.LENGTH_SHORT).show();
                    break;
                case 107://文件不是轻量化文件
                    Toast.makeText(context, context.getResources().getString(R.string.nolightweightfile), Toast.LENGTH_SHORT).show();
                    break;
                case 108://无可下载文件
                    Toast.makeText(context, context.getResources().getString(R.string.nodownloadfile), Toast.LENGTH_SHORT).show();
                    break;
                case 110://自动转换标志位
                    Toast.makeText(context, context.getResources().getString(R.string.trans), Toast.LENGTH_LONG).show();
                    break;
                case 111://不支持此种格式文件标志位
                    Toast.makeText(context, context.getResources().getString(R.string.notSupport), Toast.LENGTH_LONG).show();
                    break;
                case 112://转换异常标志位
                    Toast.makeText(context, context.getResources().getString(R.string.transError), Toast.LENGTH_LONG).show();
                    break;
                case 113://转换标志位  向服务器发送第一次请求 服务器开启转换程序
                    Toast.makeText(context, context.getResources().getString(R.string.begintrans), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    public SourceFileManager(Context context, FileInfo fileInfo) {
        this.context = context;
        this.fileInfo = fileInfo;
        pDialog = new ProgressDialog(context);
        pDialog.setTitle(context.getResources().getString(R.string.downloadFile));
        pDialog.setMessage(context.getResources().getString(R.string.downloadFileWait));
        pDialog.setCancelable(false);
        pDialog.setMax(100);
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setButton(context.getResources().getString(R.string.download_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // shutdownNow interrupts running tasks and drops queued ones, and the pool
                        // then rejects new tasks, so a later execute on this instance would throw
                        // RejectedExecutionException.
                        executor.shutdownNow();// 停止所有线程
                        // 删除缓存目录下的文件
                        FileCommon.deleteDownLoadFile(Environment
                                .getExternalStorageDirectory().getAbsoluteFile()
                                + "/InforMobile/Cache/" + Constant.USRE_NAME, dirName);
                        // 删除临时文件夹
                        FileCommon.deleteDownLoadFile(Environment
                                .getExternalStorageDirectory().getAbsoluteFile()
                                + "/InforMobile/Temp/" + Constant.USRE_NAME, dirName);
                    }
                });
        // 解密时的加载条
        decodeDialog = new ProgressDialog(context);
        decodeDialog.setTitle(context.getResources().getString(R.string.decodeTitile));
        decodeDialog.setMessage(context.getResources().getString(R.string.decodeMessage));
        decodeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        decodeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Description:更新下载信息并打开文件
     * Return : void
     */
    private void updateDownloadMessageAndopenFile(Message msg) {
        // The total is rebuilt from the slots on every message instead of being incremented, so
        // each task counts once, at its latest reported value.
        progressTotal = 0;// 防止有其他的操作让这个数值增加 这里每次进来都设为0
        int taskNum = msg.arg1;
        double progress = (Double) msg.obj;
        // arg1 is the task number given to DownloadFileTask, which is also that path's index in
        // fileList.
        pro[taskNum] = Double.valueOf(progress);
        for (int j = 0; j < pro.length; j++) {
            if (pro[j] != null) {
                progressTotal = progressTotal + pro[j];
            }
        }
        // Example: fileSumSize 200 with slots 50 and 100 gives 150/200*100 = 75. A sum of 199
        // gives 99.5, which is truncated to 99, so the bar reaches 100 only when the reported sum
        // reaches the total.
        pDialog.setProgress((int) ((progressTotal / fileSumSize) * 100));
        if (pDialog.getProgress() == 100) {
            pDialog.dismiss();
            LogTools.i("devB", "DownLoad Success");
            // Decoding reads endCheck rather than fileList, so clearing the lists right after it
            // starts does not affect it.
            decodeAndopenFirst();
            executor.shutdownNow();// 停止线程池
            fileList.clear();
            fileManagers.clear();
        }
    }

    /**
     * Description:解密下载的文件并打开首个文件
     * Return : void
     */
    private void decodeAndopenFirst() {
        // Both decode paths share this field, so a decode task still in flight is cancelled before
        // a new one starts.
        if (decodeAsy != null) {
            decodeAsy.cancel(true);
            decodeAsy = null;
        }
        decodeAsy = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                // 写入EndCheck文件
                if (endCheck != null) {
                    // endCheck holds the last server response with the FileList entries of every
                    // server group joined, the first file's group placed first.
                    String fileList = endCheck.get("FileList");
                    LogTools.i("devB", "文件列表" + fileList);
                    // Each entry is a server path, and only the file-name part from
                    // FileUtils.getFileName is used locally.
                    String[] fileNames = fileList.split(";");
                    File end = new File(Environment.getExternalStorageDirectory(),
                            "/InforMobile/Cache/" + Constant.USRE_NAME + dirName + Constant.END_CHECK);
                    // Built with the same expression as the end-check path in fileDownLoadOpen, so
                    // a later offline open finds this file and passes it to openFileFromCache.
                    if (!end.exists()) {
                        try {
                            end.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    OutputStream outputStream = null;
                    try {
                        // FileOutputStream replaces any earlier content, and the file receives the
                        // map's toString text, which openFileFromCache reads back through
                        // FileValeConvert.convertToMap.
                        outputStream = new FileOutputStream(end);
                        byte[] tempJson = endCheck.toString().getBytes();
                        outputStream.write(tempJson);
                        outputStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 第一个文件名
                    LogTools.i("devB", "firstFileName=" + FileUtils.getFileName(fileNames[0]));
                    File parents = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/InforMobile/Cache/" + Constant.USRE_NAME + "/" + dirName);
                    // fileNames[0] belongs to the first file's group, because mergeEndCheck puts
                    // that group's entries in front; openFirstFile later uses this name.
                    firstFileName = FileUtils.getFileName(fileNames[0]);
                    // 解密文件
                    for (int i = 0; i < fileNames.length; i++) {
                        final String name = FileUtils.getFileName(fileNames[i]);
                        File decodefile = new File(parents, name);
                        // A name that canonicalizes outside parents, such as one containing "..",
                        // is skipped, and the rest of the list is still decrypted.
                        if (!isWithin(parents, decodefile)) {
                            continue;
                        }
                        FileCommon.decryptFile(context, name, decodefile, dirName);
                    }
                }
                return null;
            }

            // Runs on the UI thread before doInBackground, so the spinner is visible while
            // decrypting; AsyncTask skips onPostExecute for a cancelled task, so a cancelled
            // decode never opens a file.
            protected void onPreExecute() {
                decodeHandler.sendEmptyMessage(1);
            }

            protected void onPostExecute(Void result) {
                decodeHandler.sendEmptyMessage(2);
            }
        };
        decodeAsy.execute();
    }

    // 解密时的监听事件
    @SuppressLint("HandlerLeak")
    Handler decodeHandler = new Handler() {
        // Codes 1 and 2 come from either decode task, at its start and at its end.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://开始加载
                    decodeDialog.show();
                    break;
                case 2://加载完成
                    decodeDialog.dismiss();
                    // 解密文件完成则打开首个文件
                    openFirstFile(dirName, firstFileName);
                    // 把第一个文件存入数据库
                    File fileCache = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/InforMobile/Cache/" + Constant.USRE_NAME + dirName + "/" + FileUtils.getFileName(firstFileName));
                    // Only an open that uses the cache records the first file in the database; the
                    // stored size is the length as text, and File.length() returns 0 when the file
                    // does not exist.
                    if (readFromCache) {
                        FileCacheDbManager cacheDbManager = new FileCacheDbManager(context);
                        cacheDbManager.insertFileInfo(FileUtils.getFileName(firstFileName), fileCache.getAbsolutePath(), fileCache.length() + "");
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 下载并打开文件 得到文件 所在的服务器 并向服务器发送请求 得到文件列表
     */
    @JavascriptInterface
    public void fileDownLoadOpen() {
        FileCommon.clearTemp(context, "/InforMobile/Temp/" + Constant.USRE_NAME);// 每次进来都清空Temp文件夹下的内容
        dirName = fileInfo.getDirName();// 文件下载到本地的带主的目录名字
        File cacheBase = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/InforMobile/Cache/" + Constant.USRE_NAME);
        // A null dirName maps to cacheBase itself, which isWithin accepts as equal; a dirName such
        // as "../other" canonicalizes outside and ends with message 101.
        File cacheDir = new File(cacheBase, dirName == null ? "" : dirName);
        if (!isWithin(cacheBase, cacheDir)) {
            myHandler.sendEmptyMessage(101);
            return;
        }
        len = fileInfo.getFileList().size();// 文件列表的集合大小
        boolean netAvailable = BaseUtil.isNetworkAvailable(context);// 网络是否可用
        if (netAvailable) {
            fileListMap = makeFileGroup();// 得到同一服务器下的多个文件的拼装
            // An empty map means the FileInfo list had no entries.
            if (fileListMap.size() <= 0) {// 检验文件列表是否有该文件
                myHandler.sendEmptyMessage(101);
                return;
            } else {
                FileCommon.clearTemp(context, "/InforMobilePdfSave/Cache/" + Constant.USRE_NAME);// 每次加载网络文件的时候都先清空缓存
            }
        }
        File beginCheck = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile()
                + "/InforMobile/Cache/"
                + Constant.USRE_NAME
                + dirName
                + Constant.BEGIN_CHECK);
        File endCheck = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile()
                + "/InforMobile/Cache/"
                + Constant.USRE_NAME
                + dirName
                + Constant.END_CHECK);
        // The cache counts only when both marker files exist. Online, a cached set still goes to
        // the server so that comment data is fetched; offline, it is decrypted straight from the
        // cache.
        if (beginCheck.exists() && endCheck.exists()) {
            //存在文件则直接从缓存中读取 无网络时也能读取缓存
            readFromCache = true;
            if (netAvailable)
                downLoadFormServer();
            else
                openFileFromCache(endCheck);
        } else {
            if (netAvailable) {
                // The offline-system setting only adds a toast, and the download still goes ahead.
                boolean isSystemoffline = "true".equals(context.getSharedPreferences("config",
                        Context.MODE_APPEND).getString("SystemOffLine", "false"));
                if (isSystemoffline) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.sysofflinefile),
                            Toast.LENGTH_SHORT).show();
                }
                readFromCache = false;
                downLoadFormServer();
            } else
                myHandler.sendEmptyMessage(104);
        }
    }

    private void downLoadFormServer() {
        Set<String> serverSet = fileListMap.keySet();
        // firstKey is built the same way as the keys in makeFileGroup, and the first file's own
        // key is always in the map, so exactly one group is flagged as first.
        FileList firstFile = fileInfo.getFileList().get(0);
        String firstKey = firstFile.getServerIP() + ":" + firstFile.getServerPort() + ":"
                + firstFile.getServerVolume();
        for (String key : serverSet) {
            String[] serverInfor = key.split(":");// 切分服务器信息 -[0]为服务器IP地址
            // [1]为服务器地址端口 [2]为文件对应的共享硬盘
            fileManager = new FileManager(context, serverInfor[0],
                    serverInfor[1], serverInfor[2], FileManager.DownloadType.BROWSE);// 初始化文件下载管理类

            // The brackets turn the comma-joined objects into a JSON array, e.g.
            // [{"Volumn":"V","Path":"a"}, {"Volumn":"V","Path":"b"}].
            String filelist = "[" + fileListMap.get(key) + "]";
            // 根据filePath获取文件列表，角标为0的文件路径为主文件打开。//请求服务器 得到文件列表信息
            // 如果是多文件则并发请求
            GetBrowseInfoAsync browseInfoAsync = new GetBrowseInfoAsync();
            browseInfoAsync.browseManager = fileManager;
            browseInfoAsync.first = key.equals(firstKey);
            // Each response is handled in onPostExecute on the UI thread, one at a time, so the
            // shared lists, sizes and count are never updated at the same time.
            browseInfoAsync.execute(filelist);
        }
    }

    private Map<String, String> makeFileGroup() {
        Map<String, String> fileListMap = new HashMap<String, String>();
        List<FileList> fileInforList = fileInfo.getFileList();
        if (fileInforList.size() > 0) {
            // Whether comment sizes and comment lists are read depends on the first file only, and
            // the answer is stored in the global Constant.COMMENT_MODE.
            Constant.COMMENT_MODE = fileInforList.get(0).getSupportComment();// 文件是否包含批注功能
        }
        for (int i = 0; i < len; i++) {
            FileList temFile = fileInforList.get(i);
            String key = temFile.getServerIP() + ":"
                    + temFile.getServerPort() + ":"
                    + temFile.getServerVolume();
            // Example: two files on h:1:V share one entry, '{"Volumn":"V","Path":"a"},
            // {"Volumn":"V","Path":"b"}', while a file on another volume gets its own key.
            if (fileListMap.containsKey(key)) {
                String fileListpath = fileListMap.get(key) +
                        ", {\"Volumn\":\"" + temFile.getServerVolume()
                        + "\",\"Path\":\""
                        + temFile.getSrcPath().replace("\\", "\\\\")
                        + "\"}";
                fileListMap.put(key, fileListpath);
            } else {
                fileListMap.put(key,
                        "{\"Volumn\":\""
                                + temFile.getServerVolume() + "\",\"Path\":\""
                                + temFile.getSrcPath().replace("\\", "\\\\")
                                + "\"}");
            }
        }
        return fileListMap;
    }

    /**
     * Description:从缓存解密文件
     *
     * @param endCheck 文件的结束标志位
     *                 Return : void
     */
    private void openFileFromCache(final File endCheck) {
        if (decodeAsy != null) {
            decodeAsy.cancel(true);
            decodeAsy = null;
        }
        decodeAsy = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                File parents = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/InforMobile/Cache/"
                        + Constant.USRE_NAME + "/" + dirName);
                // Reads the text that decodeAndopenFirst wrote, whose FileList lists the first
                // file's entry first.
                Map<String, String> endCheckContent = FileValeConvert.convertToMap(endCheck.getAbsolutePath());
                String[] fileNames = endCheckContent.get("FileList").split(";");
                // 第一个文件名
                LogTools.i("devB", "firstFileName=" + fileNames[0]);
                firstFileName = FileUtils.getFileName(fileNames[0]);
                for (int i = 0; i < fileNames.length; i++) {
                    final String name = FileUtils.getFileName(fileNames[i]);
                    File decodefile = new File(parents, name);
                    if (!isWithin(parents, decodefile)) {
                        continue;
                    }
                    FileCommon.decryptFile(context, name, decodefile, dirName);
                }
                return null;
            }

            protected void onPreExecute() {
                decodeHandler.sendEmptyMessage(1);
            }

            protected void onPostExecute(Void result) {
                decodeHandler.sendEmptyMessage(2);
            }
        };
        decodeAsy.execute();
    }

    /**
     * Description:打开第一个文件
     *
     * @param dirName  目录名字
     * @param fileName 文件名字
     *                 Return : void
     */
    private void openFirstFile(String dirName, String fileName) {
        // Looks for the file under Temp, not Cache, and does nothing if the file is missing or its
        // name resolves outside that folder.
        LogTools.i("devA", "dirName---"+dirName+"----fileName----"+fileName);
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/InforMobile/Temp/" + Constant.USRE_NAME + dirName);
        File file = new File(tempDir, fileName);
        if (isWithin(tempDir, file) && file.exists()) {
            LogTools.i("devA", "----" + file.getAbsolutePath());
            FileCommon.openFile(context, file, FileManager.DownloadType.BROWSE);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator suffix
     * stops base /a/b from matching /a/bc, and any IOException counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 合并各服务器组返回的文件列表，首个文件所在组的列表放在最前
    private Map<String, String> mergeEndCheck(Map<String, String> result, boolean first) {
        if (endCheck == null || result == null) {
            return result != null ? result : endCheck;
        }
        String old = endCheck.get("FileList");
        String add = result.get("FileList");
        Map<String, String> merged = new HashMap<String, String>(result);
        // If the stored list is empty, the merged map is simply a copy of the new response.
        if (old == null || "".equals(old)) {
            return merged;
        }
        if (add == null || "".equals(add)) {
            merged.put("FileList", old);
        } else {
            merged.put("FileList", first ? add + ";" + old : old + ";" + add);
        }
        return merged;
    }

    // 文件下载的任务类
    class DownloadFileTask implements Runnable {

        private FileManager fileManager;// 文件管理器
        private String srcPath;
        private String fileName;
        private String dirName;
        private int i;// 第几个任务 用于更新不同的进度

        public DownloadFileTask(FileManager fileManager, String srcPath,
                                String fileName, String dirName, int i) {
            this.fileManager = fileManager;
            this.dirName = dirName;
            this.srcPath = srcPath;
            this.fileName = fileName;
            this.i = i;
        }

        // 下载任务线程
        public void run() {
            LogTools.i("devA", "正在执行task " + i);
            try {
                // download receives myHandler and the task number, and handler code 100 expects
                // that number in arg1.
                fileManager.download(srcPath, fileName, dirName, myHandler, i);
            } catch (SocketTimeoutException e) {
                LogTools.i("devA", "服务器连接异常");
                myHandler.sendEmptyMessage(106);
                e.printStackTrace();
            } catch (ConnectException e) {
                myHandler.sendEmptyMessage(104);
                e.printStackTrace();
            } catch (NullPointerException e) {
                // This clause and the final Exception clause only log, so this task's pro slot
                // keeps its last value.
                e.printStackTrace();
            } catch (SocketException e) {
                myHandler.sendEmptyMessage(105);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogTools.i("devA", "task " + i + "执行完毕");
        }
    }

    /**
     * One instance runs for each server group; browseManager and first are set by
     * downLoadFormServer before execute.
     */
    class GetBrowseInfoAsync extends AsyncTask<String, Void, Map<String, String>> {

        private FileManager browseManager;// 本组服务器的文件管理类
        private boolean first;// 是否是首个文件所在的组

        @Override
        protected Map<String, String> doInBackground(String... params) {
            Map<String, String> ret = null;
            try {
                // Any exception leaves ret null, and downloadInfor answers a null result with
                // message 108.
                ret = browseManager.GetBrowseInfo(params[0]);
                LogTools.i("devA", "ret:" + ret);
            } catch (NumberFormatException e) {
                LogTools.i("devB", "数字转化异常，异常信息为:" + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                LogTools.i("devB", "出现异常:" + e.toString());
                e.printStackTrace();
            }
            return ret;
        }

        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            // The field takes every response, with the FileList entries of all groups joined.
            endCheck = mergeEndCheck(result, first);
            try {
                downloadInfor(result);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        private void downloadInfor(Map<String, String> result) {
            if (result != null && "true".equals(result.get("Success"))) {
                // containsValue searches every value of the response, not one key, and the first
                // status that matches, in this order, wins.
                if (result.containsValue("NotSupport")) {
                    myHandler.sendEmptyMessage(111);
                } else if (result.containsValue("beginTrans")) {
                    myHandler.sendEmptyMessage(113);
                } else if (result.containsValue("Trans")) {
                    myHandler.sendEmptyMessage(110);
                } else if (result.containsValue("TransError")) {
                    myHandler.sendEmptyMessage(112);
                } else {
                    // 从服务器读取
                    if (!readFromCache) {
                        // 文件总大小
                        double fileListSize = Double.parseDouble(result
                                .get("FilesSize"));
                        fileSize += fileListSize;
                        // 批注总大小
                        double commentListSize = 0;
                        if ("true".equals(Constant.COMMENT_MODE)) {
                            commentListSize = Double.parseDouble(result
                                    .get("CommentsSize"));
                        }
                        commentFileSize += commentListSize;

                    } else {
                        // 从缓存读取
                        if ("true".equals(Constant.COMMENT_MODE)) {// 支持批注
                            String commentsSizeString = result.get("CommentsSize");
                            double commentsSize = 0;
                            if (commentsSizeString != null) {
                                commentsSize = Double.parseDouble(commentsSizeString);
                            }
                            commentFileSize += commentsSize;
                        }
                    }

                    // 文件总大小等于fileSize+commentFileSize;
                    fileSumSize = fileSize + commentFileSize;
                    LogTools.i("devA", "filesize：" + fileSumSize);
                    // 文件列表 fromCache:false
                    if (!readFromCache) {
                        // File paths are queued only on the uncached path, while comments are
                        // queued either way, and each entry is paired with this group's manager at
                        // the same index.
                        String filelist = result.get("FileList");
                        if (!"".equals(filelist)) {
                            String[] split = filelist.split(";");
                            for (int i = 0; i < split.length; i++) {
                                fileList.add(split[i]);// 文件列表中的所有文件都下载
                                fileManagers.add(browseManager);
                            }
                        }
                    }

                    // 批注列表
                    String commentlist = result.get("CommentList");
                    // Entries from all groups land in one list, in the order the responses arrive.
                    if (!"".equals(commentlist)) {
                        LogTools.i("devB", "CommentList=" + commentlist);
                        String[] commnetfiles = commentlist.split(";");
                        for (int j = 0; j < commnetfiles.length; j++) {
                            fileList.add(commnetfiles[j]);
                            fileManagers.add(browseManager);
                        }
                    }

                    asyncount++;// 异步任务的个数-在把多个文件放在一起处理的时候
                    // 需要先走完这个fileListMap.size()次异步任务后 才能处理文件的大小
                    if (asyncount == fileListMap.size()) {
                        // With nothing to fetch, a cached set is decrypted directly, and an
                        // uncached set ends with 108.
                        if (0.0 == fileSumSize) {
                            File endCheck = new File(Environment.getExternalStorageDirectory(), "/InforMobile/Cache/" + Constant.USRE_NAME + dirName + Constant.END_CHECK);
                            if (readFromCache) {
                                openFileFromCache(endCheck);
                            } else
                                myHandler.sendEmptyMessage(108);
                        } else {
                            LogTools.i("devA", "----------------下载文件-----------------");
                            // An uncached set that has comment bytes but no file bytes also ends
                            // with 108.
                            if (!readFromCache && 0.0 == fileSize) {
                                myHandler.sendEmptyMessage(108);
                            } else {
                                DownloadFile();// 下载文件
                            }
                        }
                    }
                }
            } else {
                LogTools.i("devA", "----------------无可下载文件-----------------");
                myHandler.sendEmptyMessage(108);
            }
        }

        /**
         * Posts 102 first, so that the dialog and the pro array are ready before the tasks report
         * progress.
         */
        private void DownloadFile() {
            myHandler.sendEmptyMessage(102);// 更新下载文件页面
            LogTools.i("devA", "fileList.size()----" + fileList.size());
            // Index i ties fileList entry i, fileManagers entry i and pro slot i to the same task.
            for (int i = 0; i < fileList.size(); i++) { // 开启文件下载
                String srcpath = fileList.get(i);
                File file = new File(srcpath);
                String fileName = file.getName();
                fileName = FileUtils.getFileName(fileName);
                DownloadFileTask myTask = new DownloadFileTask(fileManagers.get(i), srcpath, fileName, dirName, i);
                executor.execute(myTask);
            }
        }

    }

    /**
     * A plain holder that keeps a file-name array together with its directory name and parent
     * folder.
     */
    class FileParas {

        public String[] fileName;
        public File parents;
        public String dirName;

        public FileParas(String[] fileName, String dirName, File parents) {
            this.fileName = fileName;
            this.dirName = dirName;
            this.parents = parents;
        }

    }

}
