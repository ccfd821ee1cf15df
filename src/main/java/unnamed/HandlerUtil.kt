package unnamed

/** 同 [HandlerHelper] */
typealias HandlerUtil = HandlerHelper
