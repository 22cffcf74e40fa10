package id.obdelix.android.feature.balanceHistory.transaction

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.transaction.Transaction
import id.obdelix.android.models.transaction.TransactionRestModel

/**
 * The balance history's list of top-ups. TransactionFragment implements View, and
 * TransactionPresenter is created as its Presenter.
 */
interface TransactionContract {
    interface View : BaseViewImpl {
        fun setData(list: List<Transaction>)
        fun openDetailPage(data: Transaction)
        fun openTopupPage()
        fun reloadData()
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadTransaction()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetTransactionAPI(context: Context, restModel: TransactionRestModel)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetTransaction(list: List<Transaction>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
