/*
 * Declares the order-list screen's four roles: the view that shows orders or errors, the presenter
 * that loads them, the interactor that calls the API, and the output that carries results back to
 * the presenter.
 */
package id.obdelix.android.feature.history.transaction

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel

/**
 * The order tab's list of the account's orders. TransactionFragment implements View, and
 * TransactionPresenter is created as its Presenter.
 */
interface TransactionContract {
    interface View : BaseViewImpl {
        fun setData(list: List<Order>)
        fun openMapsPage(id: String)
        /**
         * Called when the empty-list notice is tapped; it asks the presenter to load again.
         */
        fun reloadData()
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadOrder()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetOrderAPI(context: Context, restModel: OrderRestModel)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetOrder(list: List<Order>)
        /**
         * Code is the REST error code, or 999 for other failures.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
