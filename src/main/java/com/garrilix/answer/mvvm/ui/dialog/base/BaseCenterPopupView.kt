package com.garrilix.answer.mvvm.ui.dialog.base

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView

/**
 * Base of the centred dialogs: a subclass gives its layout in getImplLayoutId() and looks up its views in
 * onCreate(); it is shown with XPopup.Builder(activity).asCustom(dialog).show().
 */
abstract class BaseCenterPopupView(context: Context) : CenterPopupView(context)
