package unnamed

/** 同 [ViewSizeHelper] */
typealias ViewHeightHelper = ViewSizeHelper
