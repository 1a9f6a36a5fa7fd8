/*
 * Slides a view vertically by y pixels over one second and keeps it drawn at the end point.
 */
package com.dranemex.SZCalibrate.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    private static String TAG="AnimationUtil";
    /**
     *  使用动画
     */
    public static void transLate(View v, int y){
        float x = v.getX();
        float y0 = v.getY();
        // The deltas are relative to where the view currently sits. Only the drawing moves; the
        // view's layout bounds and touch area stay where they were.
        Animation translate =new TranslateAnimation(0,0, 0 ,y); //平移动画
        translate.setDuration(1000);    //时间1000毫秒
        translate.setFillEnabled(true); //使其可以填充效果从而不回到原地
        translate.setFillAfter(true);   //不回到起始位置
        v.startAnimation(translate);    //开始动画

    }
}
