/*
 * Runs the verify screen's network calls and reports every result to the presenter. Each call
 * reads the session token, subscribes to the request and adds the subscription to one shared
 * CompositeDisposable, which onDestroy disposes. Errors from both calls map to the same code and
 * message pair.
 */
package id.obdelix.android.feature.verify.add

import android.content.Context

import id.obdelix.android.models.Message
import id.obdelix.android.models.city.CityRestModel
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.verify.VerifyRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

/**
 * Reports to the concrete presenter rather than through the InteractorOutput interface.
 */
class VerifyCarInteractor(var output: VerifyCarPresenter) : VerifyCarContract.Interactor {

    /**
     * Holds every running request; a disposed CompositeDisposable disposes anything added later,
     * so onRestartDisposable must run after onDestroy before new calls are made.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetTypeAPI(context: Context, restModel: CityRestModel){
        // A stored token is required; a null token throws here before any request is made.
        val token = appSession.getToken(context)

        disposable.add(
            restModel.getType(token!!)
                .subscribeWith(object : DisposableObserver<List<Type>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        // A RestException keeps its own code and message, falling back to "There
                        // is an error"; any other error becomes code 999 with its message as the
                        // text, so an exception without a message yields the text "null".
                        val code = when(e){
                            is RestException -> e.errorCode
                            else -> 999
                        }
                        val message = when(e){
                            is RestException -> e.message ?: "There is an error"
                            else -> e.message.toString()
                        }
                        output.onFailedAPI(code, message)
                    }

                    override fun onNext(response: List<Type>) {
                        // Each emitted list is forwarded, and completion adds nothing.
                        output.onSuccessGetType(response)
                    }

                    override fun onComplete() {
                    }

                })
        )
    }

    override fun callVerifyAPI(
        context: Context,
        model: VerifyRestModel,
        type: String,
        photo: String?
    ) {
        val token = appSession.getToken(context)

        disposable.add(
            model.add(token!!, type, photo)
                .subscribeWith(object : DisposableObserver<Message>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val code = when(e){
                            is RestException -> e.errorCode
                            else -> 999
                        }
                        val message = when(e){
                            is RestException -> e.message ?: "There is an error"
                            else -> e.message.toString()
                        }

                        output.onFailedAPI(code, message)
                    }

                    override fun onNext(response: Message) {
                        // The response message, which may be null, becomes the success text.
                        output.onSuccessAddProduct(response.message)
                    }

                    override fun onComplete() {
                    }

                })
        )
    }

    override fun onRestartDisposable() {
        // Later calls add their requests to the container returned by renew.
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
