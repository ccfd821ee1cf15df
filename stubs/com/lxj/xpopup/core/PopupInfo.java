// Stand-in for XPopup's popup settings (com.lxj.xpopup), filled by XPopup.Builder and read by BasePopupView.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;
    public boolean autoOpenSoftInput = false;
    public boolean isRequestFocus = true;
    /** Width of the popup content in px; 0 keeps the popup's own width. */
    public int popupWidth = 0;
    public XPopupCallback xPopupCallback;
}
