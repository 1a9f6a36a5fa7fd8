/*
 * Maps an integer type code to a new dialog built from the caller's Context and returns it as
 * ICommonDialog. The known codes fall in three groups: 1–4, 101–106 and 201–203.
 */
package com.common.controls.dialog;

import android.content.Context;

public class CommonDialogFactory
{
    
    //创建
    public static ICommonDialog createDialogByType(Context context,int type)
    {
        // The null start value is always replaced, because every case, default included, assigns a
        // new dialog before the break.
        ICommonDialog commonDialog=null;
        switch (type)
        {
            // The codes are not contiguous, so values such as 5 or 150 match no case here and drop
            // to the default.
            case 1:
                commonDialog=new DialogType1(context);
                break;
            case 2:
                commonDialog=new DialogType2(context);
                break;
            case 3:
                commonDialog=new DialogType3(context);
                break;
            case 4:
                commonDialog=new DialogType4(context);
                break;
            case 101:
                commonDialog=new DialogType101(context);
                break;
            case 102:
                commonDialog=new DialogType102(context);
                break;
            case 103:
                commonDialog=new DialogType103(context);
                break;
            case 104:
                commonDialog=new DialogType104(context);
                break;
            case 105:
                commonDialog=new DialogType105(context);
                break;
            case 106:
                commonDialog=new DialogType106(context);
                break;
            case 201:
                commonDialog=new DialogType201(context);
                break;
            case 202:
                commonDialog=new DialogType202(context);
                break;
            case 203:
                commonDialog=new DialogType203(context);
                break;
            // Any unlisted code, for example 0 or 107, gives the same dialog as code 1, so an
            // unknown type still returns a usable dialog.
            default:
                commonDialog=new DialogType1(context);
                break;
        }
        return commonDialog;
    }
}
