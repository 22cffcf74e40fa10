/*
 * Validates the amount text, orders a top-up through AddTopupInteractor and, on success, sends the
 * user to the payment gateway. onCheck shows the loading dialog before the call, and both result
 * callbacks hide it first. A successful order also posts onReloadTransaction(true) on the default
 * EventBus before the gateway opens.
 */
package id.obdelix.android.feature.topup.add

import android.content.Context
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.events.onReloadTransaction
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.utils.AppConstant
import org.greenrobot.eventbus.EventBus

/**
 * Orders a top-up of the amount entered, tells the transaction lists, then pays it on the
 * payment-gateway page.
 */
class AddTopupPresenter(val context: Context, val view: AddTopupContract.View) : BasePresenter<AddTopupContract.View>(),
    AddTopupContract.Presenter, AddTopupContract.InteractorOutput {

    private var interactor = AddTopupInteractor(this)
    private var restModel = TransactionRestModel(context)

    override fun onCheck(amount: String) {
        val value = amount.toDoubleOrNull()
        if (value == null || value <= 0) {
            view.showErrorMessage(999, context.getString(R.string.err_empty_amount))
        } else {
            val req = RequestTransaction()
            req.payment_amount = value
            view.showLoadingDialog()
            interactor.callOrderAPI(context, restModel, req)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        if (order.invoice == null) {
            view.showErrorMessage(999, "Invoice number not found")
        } else {
            EventBus.getDefault().post(onReloadTransaction(true))
            // The address is AppConstant.URL.TOPUP, then the token, then &code= and the invoice; a
            // null token would be appended as the text null.
            view.openPayGatePage(AppConstant.URL.TOPUP + interactor.getToken(context) + "&code=" + order.invoice)
        }
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.hideLoadingDialog()
        view.showErrorMessage(code, msg)
    }
}
