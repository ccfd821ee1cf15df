package com.gallalor.qccd.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** The mode selection page (its state lives in SpHelper). */
class ToolSelectModelViewModel : BaseViewModel()
