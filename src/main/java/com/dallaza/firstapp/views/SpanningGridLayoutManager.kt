/*
 * Sets up a vertically scrolling grid in which every item view gets the same width: the inner
 * width of the RecyclerView divided by the number of adapter items.
 */
package com.dallaza.firstapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SpanningGridLayoutManager(val context: Context, val sc: Int) :
    GridLayoutManager(context, sc) {

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateDefaultLayoutParams())
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(lp))
    }

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(c, attrs))
    }

    /**
     * All three layout-param factories route through here, so the width is fixed when params are
     * created, not on each layout pass. For example, a 1000px inner width with 3 items gives
     * 333.33, which rounds to 333. The span count passed to GridLayoutManager plays no part in
     * this width.
     */
    private fun spanLayoutSize(lp: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
            // Give every item an equal share of the available width
            lp.width = (horizontalSpace.toDouble() / itemCount).roundToInt()
        return lp
    }

    val verticalSpace: Int
        get() = height - paddingBottom - paddingTop

    /**
     * Width minus left and right padding; e.g. 1080 wide with 16 padding on each side gives 1048.
     */
    val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft
}
