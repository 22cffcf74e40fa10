/*
 * Declares the top-up form's roles: the Activity implements View, AddTopupPresenter implements
 * Presenter and InteractorOutput, and AddTopupInteractor implements Interactor. Calls go from View
 * to Presenter to Interactor, and results come back through InteractorOutput.
 */
package id.obdelix.android.feature.topup.add

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel

interface AddTopupContract {
    interface View : BaseViewImpl {
        fun openPayGatePage(url: String)
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(amount: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction)
        fun getToken(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessOrder(order: Order)
        /**
         * code is the RestException code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
