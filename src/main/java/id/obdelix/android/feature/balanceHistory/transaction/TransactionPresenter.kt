package id.obdelix.android.feature.balanceHistory.transaction

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.transaction.Transaction
import id.obdelix.android.models.transaction.TransactionRestModel

class TransactionPresenter(val context: Context, val view: TransactionContract.View) : BasePresenter<TransactionContract.View>(),
    TransactionContract.Presenter, TransactionContract.InteractorOutput {

    private var interactor = TransactionInteractor(this)
    private var restModel = TransactionRestModel(context)

    override fun onViewCreated() {
        loadTransaction()
    }

    override fun loadTransaction() {
        interactor.callGetTransactionAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetTransaction(list: List<Transaction>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }
}
