package id.obdelix.android.feature.history.main

import android.content.Context
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

class HistoryInteractor(var output: HistoryContract.InteractorOutput?) : HistoryContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetOrderAPI(context: Context, restModel: OrderRestModel) {
        call(restModel.gets(appSession.getToken(context) ?: ""))
    }

    override fun callGetDriverAPI(context: Context, restModel: OrderRestModel) {
        call(restModel.getDriver(appSession.getToken(context) ?: ""))
    }

    private fun call(observable: Observable<List<Order>>) {
        val d = object : DisposableObserver<List<Order>>() {
            override fun onNext(list: List<Order>) {
                output?.onSuccessGetOrder(list)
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
        observable.subscribe(d)
        disposable.add(d)
    }

    override fun getTypeStore(context: Context): String? {
        return appSession.getTypeStore(context)
    }

    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
