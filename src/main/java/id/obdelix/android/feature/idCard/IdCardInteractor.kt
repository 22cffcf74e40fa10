/*
 * Runs the ID card's profile request. It subscribes a DisposableObserver to
 * UserRestModel.getProfile using the stored session token, and turns the emitted list or the error
 * into a call on output. Each observer is added to one CompositeDisposable, which onDestroy
 * disposes; onRestartDisposable replaces that composite through DisposableRenewer.
 */
package id.obdelix.android.feature.idCard

import android.content.Context
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

/**
 * Results are dropped while output is null, because every call on it is a safe call.
 */
class IdCardInteractor(var output: IdCardContract.InteractorOutput?) : IdCardContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(list: List<User>) {
                output?.onSuccessGetProfile(list)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // REST errors keep their own code; any other failure gets code 999.
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    // Keeping the server's code lets the screen branch on the user-not-found,
                    // maintenance and update codes. A RestException with no message keeps the
                    // generic text.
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
        // A missing token is sent as an empty string; the request is still made.
        restModel.getProfile(appSession.getToken(context) ?: "").subscribe(observer)
        // The observer is kept so that onDestroy can cancel a request that is still running.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // After dispose, a CompositeDisposable disposes anything added to it straight away. The
        // composite must therefore be renewed here before another request can work after
        // onDestroy.
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
