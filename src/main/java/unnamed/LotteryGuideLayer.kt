/*
 * Guide-view component that inflates the lottery layer with no parent and places it with fixed
 * anchor, fit position and offsets, including a Y offset of -10.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.garrilix.answer.R

class LotteryGuideLayer : Component {
    override  fun getView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.view_layer_answer_lottery, null)
    }

    override  fun getXOffset(): Int = 0

    override  fun getFitPosition(): Int = 32

    override fun getAnchor(): Int = 4

    override fun getYOffset(): Int = -10
}
