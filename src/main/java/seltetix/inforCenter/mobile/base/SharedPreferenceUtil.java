/*
 * Seeds the default_config preferences file with default settings and can check whether a
 * config.xml preferences file exists on disk. The static preference and editor fields stay null
 * until initDefaultConfig runs.
 */
package seltetix.inforcenter.mobile.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

public class SharedPreferenceUtil
{
    private static SharedPreferences default_share;
    private static SharedPreferences.Editor default_edit;

    public static void initDefaultConfig(Context context)
    {   
        default_share = context.getSharedPreferences("default_config", Context.MODE_APPEND);
        default_edit  = default_share.edit();
        
        Map<String,?> sharedKeyMap = default_share.getAll();
        
        // Each key is written only when it is absent, so values a user already changed survive
        // later calls; every value, numbers and flags included, is stored as a string.
        if (sharedKeyMap.containsKey("ExitCleanCache") == false)
        {
            // 退出时情空缓存
            default_edit.putString("ExitCleanCache","false");
        } 
        if (sharedKeyMap.containsKey("CacheWarnSize") == false)
        {
            // 缓存警告大小
            default_edit.putString("CacheWarnSize","100");
        }
        
        if (sharedKeyMap.containsKey("MessageCheckEnable") == false)
        {
            // 开启自动检查消息
            default_edit.putString("MessageCheckEnable","true");
        }
     
        if (sharedKeyMap.containsKey("MessageCheckInterval") == false)
        {  
            // 自动检测间隔时间
            default_edit.putString("MessageCheckInterval","30");
        }
        
        if (sharedKeyMap.containsKey("MaxRowCount") == false)
        {  
            // 每行显示项
            default_edit.putString("MaxRowCount","10");
        }
        if (sharedKeyMap.containsKey("SystemOffLine") == false)
        {
            // 离线模式
            default_edit.putString("SystemOffLine","false");
        }
        if (sharedKeyMap.containsKey("SetCacheData") == false)
        {
            // 缓存数据
            default_edit.putString("SetCacheData","true");
        }
        // 保存
        default_edit.commit();
    }
    @SuppressLint("SdCardPath")
    public static boolean isExistSharedFile(Context context)
    {
        // Builds the app's private shared_prefs path by hand from the package name and checks only
        // for a file named config.xml.
        File fp = new File("/data/data/"+ context.getPackageName() +"/shared_prefs/config.xml");
        if (fp.exists() == false)
        {
            return false;
        }
        return true;
    }
}
