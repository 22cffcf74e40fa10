/*
 * Fetches the order list for the stored session and hands it, or a failure code and message, to
 * the output. The kind of request depends on the stored store type. Observers live in one
 * container that onDestroy disposes.
 */
package id.obdelix.android.feature.history.transaction

import android.content.Context
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class TransactionInteractor(var output: TransactionContract.InteractorOutput?) : TransactionContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /** A driver's orders, or a user's own, as the home screen loads them by the store type. */
    override fun callGetOrderAPI(context: Context, restModel: OrderRestModel) {
        val observer = object : DisposableObserver<List<Order>>() {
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
                    // A non-REST error without a message yields the text "null" here.
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }
        }
        // With no stored token, an empty key is sent.
        val key = appSession.getToken(context) ?: ""
        // Only the exact store type "driver" uses getDriver; any other value, null included, uses
        // gets.
        val orders = if (appSession.getTypeStore(context) == "driver") restModel.getDriver(key) else restModel.gets(key)
        orders.subscribe(observer)
        // Added after subscribing. Once onDestroy has run, the container disposes this observer at
        // once, so its answer is dropped.
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
