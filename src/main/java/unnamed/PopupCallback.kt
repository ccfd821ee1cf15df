package unnamed

/** 弹窗的生命周期回调 */
typealias PopupCallback = com.lxj.xpopup.interfaces.XPopupCallback
