/*
 * Sends a forgot-password request through the given rest model and reports either the answer's
 * message or a failure code to the output. Observers are kept in one container, so onDestroy can
 * cut off answers that arrive after the screen closes.
 */
package id.obdelix.android.feature.forgot

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class ForgotInteractor(var output: ForgotContract.InteractorOutput?) : ForgotContract.Interactor {

    private var disposable = CompositeDisposable()

    override fun callForgotAPI(context: Context, restModel: UserRestModel, email: String, phone: String) {
        val forgot = restModel.forgotPassword(email, phone)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() { }
            // REST errors keep their own code, with a default text when they carry none. Any other
            // error becomes code 999 with its own message, which reads "null" when it has none.
            override fun onError(er: Throwable) {
                er.printStackTrace()
                var code: Int = 999
                var msg: String = ""
                if (er is RestException) {
                    code = er.errorCode
                    msg = if (er.message != null) er.message!! else "There is an error"
                } else {
                    code = 999
                    msg = er.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }
            override fun onNext(t: Message) {
                output?.onSuccessAPI(t.message)
            }
        }
        forgot.subscribe(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
