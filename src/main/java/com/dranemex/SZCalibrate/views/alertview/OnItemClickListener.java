package com.dranemex.SZCalibrate.views.alertview;

/**
 * position: the index of the button among the destructive then the other buttons; -1 for cancel.
 */
public interface OnItemClickListener {
    /**
     * o is the AlertView whose button was pressed.
     */
    void onItemClick(Object o, int position);
}
