// Stand-in for PickerLayoutManager's TextPickerView (me.simple.picker): a wheel of texts; the row that snaps to the middle is selected.
package me.simple.picker.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class TextPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val items = mutableListOf<String>()
    private val listeners = mutableListOf<(position: Int) -> Unit>()
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private val snapHelper = LinearSnapHelper()
    private var selectedPosition = 0

    init {
        layoutManager = LinearLayoutManager(context)
        // One row of padding above and below, so the first and the last row can reach the middle.
        setPadding(0, itemHeight, 0, itemHeight)
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        adapter = TextAdapter()
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != SCROLL_STATE_IDLE) return
                val snapped = snapHelper.findSnapView(layoutManager)?.let { getChildAdapterPosition(it) } ?: return
                if (snapped != NO_POSITION && snapped != selectedPosition) select(snapped)
            }
        })
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Three rows high: the selected one between its neighbours.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY))
    }

    fun setData(data: List<String>) {
        items.clear()
        items.addAll(data)
        selectedPosition = 0
        adapter!!.notifyDataSetChanged()
        scrollToPosition(0)
    }

    /** Moves the wheel to [item] and selects it. */
    fun selectedItem(item: String) {
        post {
            val position = items.indexOf(item)
            if (position >= 0) {
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                select(position)
            }
        }
    }

    /** [listener] gets the position of each newly selected row. */
    fun addOnSelectedItemListener(listener: (position: Int) -> Unit) {
        listeners.add(listener)
    }

    private fun select(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        adapter!!.notifyItemChanged(old)
        adapter!!.notifyItemChanged(position)
        listeners.forEach { it(position) }
    }

    private inner class TextAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val textView = TextView(parent.context)
            textView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, itemHeight)
            textView.gravity = Gravity.CENTER
            return object : ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val textView = holder.itemView as TextView
            val selected = position == selectedPosition
            textView.text = items[position]
            textView.textSize = if (selected) 18f else 15f
            textView.setTextColor(if (selected) Color.parseColor("#222222") else Color.parseColor("#999999"))
            textView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        override fun getItemCount(): Int = items.size
    }
}
