package unnamed

/** 请求回调：成功时拿到结果（可能为空），失败时拿到信息。 */
class RequestCallback<T>(val onSuccess: (T?) -> Unit, val onFail: (String) -> Unit)
