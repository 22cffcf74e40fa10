package id.obdelix.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every grid cell the same space on each side, half the padding, so neighbours are a full
 * padding apart.
 */
class GridItemOffsetDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = padding / 2
        outRect.set(half, half, half, half)
    }
}
