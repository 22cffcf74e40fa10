/*
 * Fetches the user's verification entries from VerifyRestModel with the session token and reports
 * the result to output. Each subscription is kept in a CompositeDisposable so that onDestroy can
 * cancel pending requests; onRestartDisposable replaces the container afterwards.
 */
package id.obdelix.android.feature.verify.list

import android.content.Context
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.models.verify.VerifyRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

class VerifyListInteractor(var output: VerifyListContract.InteractorOutput?) : VerifyListContract.Interactor {

    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductsAPI(context: Context, restModel: VerifyRestModel) {
        // A missing token makes token!! throw before any request is made, so this call needs a
        // logged-in session.
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<List<Verify>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val newMessage: String
                    val newResponseCode: Int
                    // A RestException keeps its server code and falls back to a fixed message; any
                    // other error maps to code 999, and a null message becomes the text "null".
                    if (e is RestException) {
                        newResponseCode = e.errorCode
                        newMessage = e.message ?: "There is an error"
                    } else {
                        newResponseCode = 999
                        newMessage = e.message.toString()
                    }

                    output?.onFailedAPI(newResponseCode, newMessage)
                }

                override fun onNext(data: List<Verify>) {
                    output?.onSuccessGetProducts(data)
                }

                override fun onComplete() {}
            }
        restModel.gets(token!!).subscribeWith(observer)
        // Adding to a disposed CompositeDisposable disposes the observer at once, so after
        // onDestroy, onRestartDisposable has to run before the next request.
        disposable.add(observer)
    }



    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }


}
