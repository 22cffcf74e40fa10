package id.obdelix.android.base

/**
 * Marker for every contract's Presenter; the view is handed to each presenter's constructor.
 */
interface BasePresenterImpl<V>
