/*
 * Runs the news request. callGetNewsAPI subscribes a DisposableObserver to NewsRestModel.gets
 * using the stored session token. It forwards each emitted list to output and turns errors into a
 * code and a message. Observers collect in one CompositeDisposable that onDestroy disposes;
 * onRestartDisposable replaces it so that requests can be made again.
 */
package id.obdelix.android.feature.news

import android.content.Context
import id.obdelix.android.models.news.News
import id.obdelix.android.models.news.NewsRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

/**
 * Results are dropped while output is null, because every call on it is a safe call.
 */
class NewsInteractor(var output: NewsContract.InteractorOutput?) : NewsContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetNewsAPI(context: Context, restModel: NewsRestModel) {
        val observer = object : DisposableObserver<List<News>>() {
            override fun onNext(list: List<News>) {
                output?.onSuccessGetNews(list)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // REST errors keep their own code; any other failure gets code 999.
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    // The server's code is kept so the fragment can branch on it. A RestException
                    // with no message keeps the generic text.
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
        restModel.gets(appSession.getToken(context) ?: "").subscribe(observer)
        // Each refresh adds another observer, and they all stay in the composite until onDestroy
        // disposes it.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // After dispose, a CompositeDisposable disposes anything added to it straight away, so it
        // needs renewing before further requests.
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
