/*
 * Passes load requests from the order-list fragment to TransactionInteractor and forwards its
 * results to the view unchanged. The class is both presenter and interactor output.
 */
package id.obdelix.android.feature.history.transaction

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel

class TransactionPresenter(val context: Context, val view: TransactionContract.View) : BasePresenter<TransactionContract.View>(),
    TransactionContract.Presenter, TransactionContract.InteractorOutput {

    private var interactor = TransactionInteractor(this)
    private var restModel = OrderRestModel(context)

    /**
     * The first load runs once the fragment has wired its views; later loads come from reloadData.
     */
    override fun onViewCreated() {
        loadOrder()
    }

    override fun loadOrder() {
        interactor.callGetOrderAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetOrder(list: List<Order>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }
}
