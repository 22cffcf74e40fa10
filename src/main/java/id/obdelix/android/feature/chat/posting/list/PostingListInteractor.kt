/*
 * Runs the posting feed's REST calls for the presenter. Each call reads the stored token,
 * subscribes to an observable from the rest model, and adds the subscription to one
 * CompositeDisposable. The list call passes the chats to onSuccessGetData. Posting, liking and
 * reporting share messageObserver, which passes only the server's message text on to the right
 * output callback. Every error goes through onFailed, which turns it into a code and a text for
 * onFailedAPI. onDestroy disposes everything at once, and a disposed CompositeDisposable also
 * disposes any subscription added to it later.
 */
package id.obdelix.android.feature.chat.posting.list

import android.content.Context
import id.obdelix.android.models.Message
import id.obdelix.android.models.chat.Chat
import id.obdelix.android.models.chat.ChatRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Turns the feed's REST calls into callbacks on output. Results that arrive after output is
 * cleared are dropped.
 */
class PostingListInteractor(var output: PostingListContract.InteractorOutput?) : PostingListContract.Interactor {

    /**
     * The token is read again on each call, so a token stored after this object was built is still
     * used.
     */
    private val appSession = AppSession()
    /**
     * Holds every subscription started here, so that onDestroy can cancel all of them together.
     */
    private val disposable = CompositeDisposable()

    /**
     * A RestException keeps its server code; any other error is reported with 999.
     */
    private fun onFailed(e: Throwable) {
        e.printStackTrace()
        // A RestException with a null message keeps this default text. Any other error with a null
        // message shows the text "null", because that is what toString() gives for null.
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

    override fun callGetDataAPI(context: Context, restModel: ChatRestModel) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onError(e: Throwable) {
                onFailed(e)
            }

            // The whole list is handed over in one callback, and an empty list is passed on as it
            // is.
            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {}
        }
        // A stored token is required: without one the !! throws before any request starts.
        disposable.add(restModel.gets(token!!).subscribeWith(observer))
    }

    override fun callPostingAPI(context: Context, restModel: ChatRestModel, detail: String, photoPath: String?) {
        val token = appSession.getToken(context)
        // photoPath is null for a post without a picture. On success the presenter clears the path
        // it holds.
        disposable.add(restModel.add(token!!, detail, photoPath).subscribeWith(messageObserver { output?.onSuccessPosting(it) }))
    }

    override fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)
        disposable.add(restModel.like(token!!, id).subscribeWith(messageObserver { output?.onSuccessMessage(it) }))
    }

    override fun callReportAPI(context: Context, restModel: ChatRestModel, id: String, reason: String) {
        val token = appSession.getToken(context)
        disposable.add(restModel.report(token!!, id, reason).subscribeWith(messageObserver { output?.onSuccessMessage(it) }))
    }

    /**
     * A new observer is built for each request. The lambda decides which output callback gets the
     * message text, and that text may be null.
     */
    private fun messageObserver(onSuccess: (String?) -> Unit) = object : DisposableObserver<Message>() {
        override fun onError(e: Throwable) {
            onFailed(e)
        }

        override fun onNext(response: Message) {
            onSuccess(response.message)
        }

        override fun onComplete() {}
    }

    override fun onDestroy() {
        // After this, results still in flight are not delivered. Any request started later is
        // disposed as soon as it is added.
        disposable.dispose()
    }
}
