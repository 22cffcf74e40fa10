package id.obdelix.android.feature.balanceHistory.transaction

import android.content.Context
import id.obdelix.android.models.transaction.Transaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class TransactionInteractor(var output: TransactionContract.InteractorOutput?) : TransactionContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetTransactionAPI(context: Context, restModel: TransactionRestModel) {
        val observer = object : DisposableObserver<List<Transaction>>() {
            override fun onNext(list: List<Transaction>) {
                output?.onSuccessGetTransaction(list)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // REST errors keep their own code; any other failure gets code 999.
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: errorMessage
                } else {
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }
        }
        restModel.gets(appSession.getToken(context) ?: "").subscribe(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
