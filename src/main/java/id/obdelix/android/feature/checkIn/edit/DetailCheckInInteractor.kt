/*
 * Sends a check-in submission through CheckInRestModel and reports the outcome to its output. Each
 * call subscribes an observer that is kept in a CompositeDisposable, so onDestroy or
 * onRestartDisposable can cancel requests still in flight. On success, the server's message goes
 * to onSuccessEditProduct, and any error becomes onFailedAPI with a code and text.
 */
package id.obdelix.android.feature.checkIn.edit

import android.content.Context

import id.obdelix.android.models.Message
import id.obdelix.android.models.checkIn.CheckInRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.observers.DisposableObserver

class DetailCheckInInteractor(var output: DetailCheckInContract.InteractorOutput?): DetailCheckInContract.Interactor{
    /**
     * This is a var because a disposed CompositeDisposable disposes anything added to it at once,
     * so a restart needs a new instance.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callEditProductAPI(
        context: Context,
        model: CheckInRestModel,
        code: String,
        latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)
        disposable.add(object : DisposableObserver<Message>() {

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()

                // 999 is the fallback code for any error other than RestException, which carries
                // its own code.
                var errorCode = 999
                val message: String?

                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    message = throwable.message
                } else
                    message = throwable.message

                // A null message falls back to fixed text, so the output always receives a
                // non-null string.
                output?.onFailedAPI(errorCode, message?:"There is an error")
            }

            override fun onComplete() {}

            override fun onNext(t: Message) {
                output?.onSuccessEditProduct(t.message)
            }

        }.also { model.add(token!!, code, latitude, longitude).subscribe(it) })
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // After this, new calls are disposed immediately unless onRestartDisposable replaces the
        // container.
        disposable.dispose()
    }

}
