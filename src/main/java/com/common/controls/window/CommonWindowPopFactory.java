/*
 * Maps an integer type code to a new popup window built from the caller's Context and returns it
 * as ICommonWindowPop.
 */
package com.common.controls.window;

import android.content.Context;

public class CommonWindowPopFactory
{
    
    //创建
    public static ICommonWindowPop createWindowPopByType(Context context,int type)
    {
        ICommonWindowPop commonWindowPop=null;
        switch (type)
        {
            case 1:
                commonWindowPop=new WindowPopType1(context);
                break;
            case 2:
                commonWindowPop=new WindowPopType2(context);
                break;
            // Only codes 1 and 2 differ, so any other value, such as 3, gets the type-1 popup.
            default:
                commonWindowPop=new WindowPopType1(context);
                break;
        }
        return commonWindowPop;
    }
}
