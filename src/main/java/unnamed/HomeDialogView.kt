/*
 * Implemented by the home page to show withdrawal, help, gold, sign-in and red-packet dialogs or
 * to change page; each method takes the data its dialog displays.
 */
package unnamed

import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean

/**
 * 首页计步页要显示的弹窗，由 HomeStepPresenter 调用
 */
interface HomeDialogView {
    fun showMoneyWithdrawDialog(info: HomeWithdrawMoneyInfo?)
    fun showHelpDialog()
    fun showGoldResult(gold: String)
    fun showRtaDialog(bean: MainHeaderTaskBean?)
    fun onRedPackAnswer()
    fun toCcyPage()
    fun showRandomTxRewardDialog()
    fun showSignGoldDialog(gold: String, isSign: Boolean)
    fun onSignGoldResult(sjhbStatus: Int, money: String)
}
