/*
 * Sends the top-up order for AddTopupPresenter and reports the outcome through output.
 * callOrderAPI writes the session token into the request, subscribes an observer to orderDirect
 * and keeps that observer in a CompositeDisposable, so onDestroy can cancel a request still
 * running. Results reach output only through ?. calls, so setting output to null drops late
 * answers.
 */
package id.obdelix.android.feature.topup.add

import android.content.Context
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

class AddTopupInteractor(var output: AddTopupContract.InteractorOutput?) : AddTopupContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction) {
        // The token is written into the caller's req object, so that object is changed in place.
        req.key = appSession.getToken(context)
        val observer = object : DisposableObserver<Order>() {
            override fun onNext(order: Order) {
                output?.onSuccessOrder(order)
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
        // subscribe(observer) returns nothing here; the observer itself is the Disposable added on
        // the next line.
        restModel.orderDirect(req).subscribe(observer)
        disposable.add(observer)
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun onDestroy() {
        // After this, a disposed CompositeDisposable disposes each observer as soon as it is
        // added; onRestartDisposable replaces it.
        disposable.dispose()
    }
}
