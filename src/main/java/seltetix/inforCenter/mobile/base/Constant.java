/*
 * Holds the app's shared constants: relative storage directories and file names, the local
 * database and table names, integer message codes passed to handlers, thread limits for downloads,
 * and a few static fields left non-final so other code can change them at runtime. The integer
 * codes are plain values compared by callers, so a new code must not reuse a number already meant
 * for the same handler.
 */
package seltetix.inforcenter.mobile.base;

public class Constant
{
    /******************** 下载 *************************/
    // 目录(文件存放的临时目录中最后访问)
    public final static String FILE_TEMP = "/InforMobile/Temp/";
    // 目录(更新文件的存放目录)
    public final static String DOWNLOADTEMP = "/InforMobile/DownloadTemp/";
    // 目录(更新下载完毕后存放文件的目录)
    public final static String DOWNLOADCACHE = "/InforMobile/DownloadCache/";

    // 目录(文件存放的缓存导目录)最后访问)
    public final static String FILE_CACHE = "/InforMobile/Cache/";

    // 批注功能路径
    public final static String COMMENTFILE_TEMP = "/InforMobilePdfSave/Temp/";
    /**
     * Each directory path starts and ends with a slash, so a storage root, the path and a file
     * name can be joined without adding separators.
     */
    public final static String COMMENTFILE_CACHE = "/InforMobilePdfSave/Cache/";

    public final static String INFORMOBILE = "/InforMobile/";
    // 完成文件
    public final static String File_FINISHED_INFOR = "finished.txt";
    // 更新完毕后的文件名
    public final static String saveFileName = "SmartPDM.apk";

    /**
     * The update-download message codes use 0 to 3, and the share codes further down use 4 to 7.
     */
    public final static int UPDATE_DOWNLAOD_MESSAGE = 0;
    // 正在下载
    public final static int DOWN_UPDATE = 1;
    // 下载完毕
    public final static int DOWN_OVER = 2;
    public final static int SHOW_WINDOWN = 2;
    public final static int SHOW_DOWNLOAD_PAGE = 3;

    /**
     * Unlike the paths above, these are not final, so these marker names and the settings below
     * can be reassigned while the app runs.
     */
    public static String BEGIN_CHECK = "/begin.check";
    public static String END_CHECK = "/end.check";

    /**
     * Server host and port, both held as strings.
     */
    public final static String SERVERIP = "203.0.113.11";
    public final static String SERVERPORT = "9901";

    public static int SUPORT_COMMENT = 1;

    /**
     * Held as the text "false", not as a boolean.
     */
    public static String COMMENT_MODE = "false";

    public static String USRE_NAME = "default";

    /**
     * Table names and the file name of the local database.
     */
    public final static String TABLE_PAGECACHE = "informobile_cache";
    public final static String TABLE_FILECACHE = "informobile_file_cache";
    public final static String TABLE_VIEWUPLOAD = "informobile_viewupload";
    public final static String DATABASENAME = "InforMobileDB.db";
    /********************************************************************/

    /******************** handler ************************************/
    public final static int UPDATE_DOWNLOAD_PROGRESS = 100;
    /**
     * Handler codes run consecutively from 100 to 108, and the Base and download codes below
     * continue from 109 to 117, so none of them share a value.
     */
    public final static int DOWLOAD_FILE_NOT_EXIST = 101;
    public final static int SHOW_DOWNLOAD_DIALOG = 102;
    public final static int CLEAE_CACHE_INFO = 103;
    public final static int NO_NET_DOWNLOAD_MESSAGE = 104;
    public final static int SOCKET_EXCEPTION_SHOW_DOALOG = 105;
    public final static int SOCKET_EXCEPION_SHOW_TOAST = 106;
    public final static int NO_LIGHT_WEIGHTFILE = 107;
    public final static int NO_DOWNLOAD_FILE = 108;
    /******************************************************************/
    public static boolean isPad = true;
    /******************** 分享 **********************************/
    // 分享错误通知

    public static final int SHARE_ERRO = 5;
    public static final int SHARE_CANCEL = 6;

    /********************************************/

    /********************** WebService ***************************/
    // 需要执行的方法名称
    public static final String METHODNAME = "CheckSystemUpdate";

    /********************** Base ***************************/
    /******************* 不支持的类型 ********************/
    public static final int Support = 109;
    // 等待转换
    public static final int TRANSING = 110;
    public static final int NOT_SUPPORT = 111;
    public static final int TRANSERRO = 112;
    public static final int BEGIN_TRANSING = 113;
    public static final int FILE_EXITS = 114;

    /********************* downloadfile *********************/
    public static final int FILE_DOWNLOADING = 115;
    public static final int ADD_TO_DOWNLOADLIST = 116;
    public static final int DOWNLOADSIZE = 117;

    /**
     * Thread counts for downloads; THREAD_MAX_TIMEOUT carries no unit in this class.
     */
    public static final int MAX_THREAD_NUM = 3;// 大的下载池
    public static final int RUN_THREAD_NUM = 2;// 载入的下载池
    public static final int THREAD_MAX_TIMEOUT = 200;
    /**
     * These two complete the share codes 4 to 7, together with SHARE_ERRO and SHARE_CANCEL above.
     */
    public static final int START_SHARE = 7;
    public static final int SHARE_FINISH = 4;
}
