// Stand-in for XPopup's confirm-button listener (com.lxj.xpopup).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
