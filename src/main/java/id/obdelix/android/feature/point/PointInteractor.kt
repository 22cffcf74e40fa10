/*
 * Carries out the save request for the point screen and reports the outcome to a nullable output.
 * callSaveAPI subscribes an observer to StoreRestModel.saveLocation and keeps it in a
 * CompositeDisposable, so onDestroy cancels any request still running. Session values are read
 * through AppSession.
 */
package id.obdelix.android.feature.point

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.models.store.StoreRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

class PointInteractor(var output: PointContract.InteractorOutput?): PointContract.Interactor{
    /**
     * A disposed CompositeDisposable disposes anything added to it later at once. So after
     * onDestroy, the container must be replaced through onRestartDisposable before new calls can
     * be tracked.
     */
    private var disposable = CompositeDisposable()

    private val appSession = AppSession()
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude : String, longitude: String) {
        val callback =  object : DisposableObserver<Message>(){
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors that are not RestException get code 999 and their message text, which
                // becomes the string "null" when the exception has no message.
                var code = 999
                var message = e.message.toString()
                if(e is RestException){
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                // When output is null the failure is dropped, and onNext does the same with
                // successes.
                output?.onFailedAPI(code, message)
            }

            override fun onNext(response: Message) {
                output?.onSuccessSave(response.message)
            }

        }
        // A missing token throws here, before the request is subscribed.
        model.saveLocation(appSession.getToken(context)!!, location, latitude, longitude)
            .subscribe(callback)
        // The observer is itself the Disposable, so adding it here lets onDestroy dispose it.
        disposable.add(callback)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
