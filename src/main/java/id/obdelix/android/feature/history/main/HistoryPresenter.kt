package id.obdelix.android.feature.history.main

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel

/**
 * A driver sees the orders they drive, any other account the orders it placed.
 */
class HistoryPresenter(val context: Context, val view: HistoryContract.View) : BasePresenter<HistoryContract.View>(),
    HistoryContract.Presenter, HistoryContract.InteractorOutput {

    private var interactor = HistoryInteractor(this)
    private var restModel = OrderRestModel(context)

    override fun onViewCreated() {
        view.showLoadingDialog()
        if (interactor.getTypeStore(context) == "driver") {
            interactor.callGetDriverAPI(context, restModel)
        } else {
            interactor.callGetOrderAPI(context, restModel)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetOrder(list: List<Order>) {
        view.hideLoadingDialog()
        view.setOrders(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.hideLoadingDialog()
        view.showErrorMessage(code, msg)
    }
}
