/*
 * Each scroll event first reports whether row 0 is fully visible, then compares the item count
 * with the count last seen. The loading flag holds back further onLoadMore calls until that count
 * grows. Call resetState when the list is reloaded from scratch.
 */
package id.obdelix.android.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end, and tells whether the first row
 * is fully in view.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private val startingPageIndex = 0
    private var currentPage = startingPageIndex
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        onFirstItemVisible(layoutManager.findFirstCompletelyVisibleItemPosition() == 0)

        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // A shrunken list restarts paging from the first page. When it is empty, loading stays
        // true, so nothing is asked for until items arrive.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // For example, with 20 items and last visible position 16, 16 + 5 = 21 > 20, so page 1 is
        // requested. Loading then blocks repeats until the count rises.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    fun resetState() {
        currentPage = startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }

    open fun onFirstItemVisible(isFirstItemVisible: Boolean) {
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
