/*
 * Maps each home-screen request to its REST call and routes the answer to the matching output
 * callback, all through one generic call helper. Every observer goes into one shared container.
 * onDestroy disposes that container, and onRestartDisposable replaces it with what
 * DisposableRenewer.renew returns.
 */
package id.obdelix.android.feature.home

import android.content.Context
import id.obdelix.android.models.checkIn.CheckIn
import id.obdelix.android.models.checkIn.CheckInRestModel
import id.obdelix.android.models.news.News
import id.obdelix.android.models.news.NewsRestModel
import id.obdelix.android.models.order.Order
import id.obdelix.android.models.order.OrderRestModel
import id.obdelix.android.models.store.Store
import id.obdelix.android.models.store.StoreRestModel
import id.obdelix.android.models.user.RequestLogout
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

/**
 * Turns the home screen's REST calls into callbacks on output. Since output is nullable, results
 * that arrive after it is cleared are dropped. Every call sends the session key; without one the
 * server answers "user not found".
 */
class HomeInteractor(var output: HomeContract.InteractorOutput?) : HomeContract.Interactor {

    /**
     * Shared by all calls and replaced by onRestartDisposable, so it is a var.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * Falls back to an empty key when no token is stored, so the call still goes out.
     */
    private fun key(context: Context): String = appSession.getToken(context) ?: ""

    /**
     * Subscribes the observer and keeps it in the container, so onDestroy drops the answer.
     */
    private fun <T> call(observable: Observable<T>, onSuccess: (T) -> Unit) {
        // One observer per request. onNext passes each emitted value to onSuccess, and onComplete
        // does nothing.
        val observer = object : DisposableObserver<T>() {
            override fun onNext(response: T) {
                onSuccess(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // REST errors keep their own code; any other failure gets code 999.
                var errorCode = 999
                // Kept when a REST error carries no message.
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: errorMessage
                } else {
                    // A non-REST error without a message gives the text "null".
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        // Added after subscribing. If the container is already disposed, RxJava disposes this
        // observer at once, so the request is made but its answer and errors are dropped.
        disposable.add(observer)
    }

    override fun callGetStoreAPI(context: Context, restModel: UserRestModel) {
        // The store profile needs both the session key and the stored store id.
        call(restModel.getProfileStore(key(context), appSession.getIdStore(context))) { list: List<User> ->
            output?.onSuccessGetStore(list)
        }
    }

    override fun callGetOrderAPI(context: Context, restModel: OrderRestModel) {
        call(restModel.gets(key(context))) { list: List<Order> -> output?.onSuccessGetOrder(list) }
    }

    override fun callGetDriverAPI(context: Context, restModel: OrderRestModel) {
        // A driver's orders end in the same onSuccessGetOrder as the account's orders.
        call(restModel.getDriver(key(context))) { list: List<Order> -> output?.onSuccessGetOrder(list) }
    }

    override fun callGetNotifAPI(context: Context, restModel: OrderRestModel) {
        call(restModel.getNotif(key(context))) { list: List<Order> -> output?.onSuccessGetNotif(list) }
    }

    override fun callGetPromoAPI(context: Context, restModel: OrderRestModel) {
        call(restModel.getPromo(key(context))) { list: List<Order> -> output?.onSuccessGetPromo(list) }
    }

    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel) {
        call(restModel.getBanner(key(context))) { list: List<News> -> output?.onSuccessGetBanner(list) }
    }

    override fun callGetNewsAPI(context: Context, restModel: NewsRestModel) {
        call(restModel.gets(key(context))) { list: List<News> -> output?.onSuccessGetNews(list) }
    }

    override fun callGetOnAPI(context: Context, restModel: StoreRestModel) {
        call(restModel.getOn(key(context))) { list: List<Store> -> output?.onSuccessGetAction(list) }
    }

    override fun callGetOffAPI(context: Context, restModel: StoreRestModel) {
        // Going off duty reports through the same callback as going on.
        call(restModel.getOff(key(context))) { list: List<Store> -> output?.onSuccessGetAction(list) }
    }

    override fun callChangeAutoBidAPI(context: Context, restModel: UserRestModel) {
        call(restModel.getChangeAuto(key(context))) { list: List<User> -> output?.onSuccessChangeAutoBid(list) }
    }

    override fun callSearchByBarcodeAPI(context: Context, restModel: CheckInRestModel, code: String) {
        // The scanned code is sent with the key, and the list of matches goes to
        // onSuccessByBarcode.
        call(restModel.searchByBarcode(key(context), code)) { list: List<CheckIn> -> output?.onSuccessByBarcode(list) }
    }

    /**
     * Sends the session key and the stored device token with the location. Only failures are
     * passed to output.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout) {
        // The request object is changed in place. Key and token overwrite whatever the caller set,
        // while its location fields are kept.
        req.key = appSession.getToken(context)
        req.token = appSession.getDeviceToken(context)
        call(restModel.getToken(req)) { _: User -> }
    }

    override fun getToken(context: Context): String? {
        // Unlike key, this returns null when no token is stored.
        return appSession.getToken(context)
    }

    override fun onRestartDisposable() {
        // Later calls add their observers to the container that DisposableRenewer.renew returns.
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun onDestroy() {
        // Drops every pending answer, since each observer is disposed.
        disposable.dispose()
    }
}
