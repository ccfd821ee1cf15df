/*
 * Sends a take-lives request tagged with this model and hands the result straight to the caller's
 * callback.
 */
package unnamed

import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestTakeLives

/**
 * 成语闯关的体力：免费恢复
 */
class EnergyModel {
    fun recoverEnergy(callback: RequestCallback<TakeLivesBean.Result>) =
        NetworkRequest.from(this).requestTakeLives(callback)
}
