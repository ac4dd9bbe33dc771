/*
 * Turns a drawable name into its resource id by reading the public static field of that name from
 * R.drawable through reflection, and returns smart_default when the lookup fails.
 */
package seltetix.inforcenter.mobile.base;

import seltetix.inforcenter.smartpdm.R;

import java.lang.reflect.Field;

public class DrawableUtil
{
    public static int getResourceIdByName(String type)
    {
        Class mclass = R.drawable.class;// 传入资源类型  
        int icon = R.drawable.smart_default ;
        try
        {
            // Matches the exact field name, so a type with different case or with no such drawable
            // ends in NoSuchFieldException and the default icon.
            Field field = mclass.getField(type);
            icon = field.getInt(null);
        }catch (IllegalAccessException e)
        {
            icon = R.drawable.smart_default ;
            e.printStackTrace();
        }catch (IllegalArgumentException e)
        {
            icon = R.drawable.smart_default ;
            e.printStackTrace();
        }catch (NoSuchFieldException e)
        {
            icon = R.drawable.smart_default ;
            e.printStackTrace();
        }
        return icon;
    }
}
