// Stand-in for XPopup's entry point (com.lxj.xpopup): XPopup.Builder collects the settings and hands them to a popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Dim the activity behind the popup (default true). */
        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Close on the back key (default true). */
        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** Close on a tap outside the popup's layout (default true). */
        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Release the popup (onDestroy) each time it is dismissed (default false). */
        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        /** Focus the popup's first input field and open the keyboard on show (default false). */
        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            popupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        /** Take the focus on show, so the back key reaches the popup (default true). */
        public Builder isRequestFocus(boolean isRequestFocus) {
            popupInfo.isRequestFocus = isRequestFocus;
            return this;
        }

        /** Width of the popup's layout in px. */
        public Builder popupWidth(int popupWidth) {
            popupInfo.popupWidth = popupWidth;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel, bindLayoutId);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
