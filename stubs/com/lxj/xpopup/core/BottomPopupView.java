// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup): the popup's layout at the bottom of the activity.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        // Only places the layout at the bottom; XPopup's version also supports drag to dismiss.
        super(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
