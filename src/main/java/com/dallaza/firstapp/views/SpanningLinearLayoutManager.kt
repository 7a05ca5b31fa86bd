/*
 * Sets up a linear list that stretches its items along its own orientation so that they all fit
 * exactly. Each item's size on that axis is the padded inner length divided by the item count.
 * Both scroll checks return false, since the items are sized to fill the space rather than
 * overflow it.
 */
package com.dallaza.firstapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SpanningLinearLayoutManager : LinearLayoutManager {

    @JvmOverloads
    constructor(context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun canScrollVertically(): Boolean {
        return false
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
     * Only the axis that matches the orientation is resized, and the cross axis keeps whatever the
     * superclass set. For example, a vertical list with 900px of inner height and 3 items makes
     * each item 300px tall.
     */
    private fun spanLayoutSize(lp: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        if (orientation == HORIZONTAL) {
            // Give every item an equal share of the available width
            lp.width = (horizontalSpace.toDouble() / itemCount).roundToInt()
        }
        if (orientation == VERTICAL) {
            // Give every item an equal share of the available height
            lp.height = (verticalSpace.toDouble() / itemCount).roundToInt()
        }
        return lp
    }

    /**
     * Height minus top and bottom padding, used as the space to divide among items in vertical
     * mode.
     */
    val verticalSpace: Int
        get() = height - paddingBottom - paddingTop

    val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft
}
