package id.obdelix.android.feature.history.main

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel

interface HistoryContract {
    interface View : BaseViewImpl {
        fun setOrders(list: List<Order>)
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetOrderAPI(context: Context, restModel: OrderRestModel)
        fun callGetDriverAPI(context: Context, restModel: OrderRestModel)
        fun getTypeStore(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetOrder(list: List<Order>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
