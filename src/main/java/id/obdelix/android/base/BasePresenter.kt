package id.obdelix.android.base

/**
 * Common parent of the presenters. It declares no members, so each presenter keeps its own view,
 * context and interactor.
 */
abstract class BasePresenter<V> : BasePresenterImpl<V>
