/*
 * Sends booking, order, confirmation, finish and tracking requests to the REST models on behalf of
 * the book detail screen, and reports each outcome back through the contract's interactor output.
 * Every network call follows the same path: read the session token from AppSession, build a
 * DisposableObserver, subscribe it to the REST model's observable, and then register it in the
 * shared CompositeDisposable. Failures from all of these calls reach the single onFailedAPI
 * callback, and successes reach a callback specific to each call. onRestartDisposable and
 * onDestroy manage the lifetime of that composite, so calls made after onDestroy need a restart
 * first.
 */
package id.obdelix.android.feature.book.detail

import io.reactivex.disposables.CompositeDisposable
import rxhelpers.DisposableRenewer
import android.content.Context
import id.obdelix.android.models.book.Book
import id.obdelix.android.models.book.BookRestModel
import id.obdelix.android.models.tracking.Tracking
import id.obdelix.android.models.transaction.Order
import id.obdelix.android.models.transaction.RequestTransaction
import id.obdelix.android.models.transaction.TransactionRestModel
import id.obdelix.android.models.user.RequestLogout
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppConstant
import id.obdelix.android.utils.AppSession
import io.reactivex.observers.DisposableObserver
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Output is nullable and mutable, so every callback uses a safe call and results arriving after
 * output is set to null are dropped silently.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) : DetailContract.Interactor {

    /**
     * Session store that supplies the auth token, device token, user level and package read by the
     * methods below.
     */
    private val appSession: AppSession = AppSession()
    /**
     * Collects every in-flight observer so onDestroy can cancel them together; it is reassigned by
     * onRestartDisposable, which is why it is a var.
     */
    private var disposable = CompositeDisposable()

    /**
     * Replaces the composite with whatever DisposableRenewer returns, which lets the interactor
     * accept new calls after a previous onDestroy.
     */
    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }

    /**
     * Builds a send-type booking detail request from the pickup, destination, receiver and goods
     * fields and delivers the resulting book list to onSuccessGetDataSend.
     */
    override fun callGetDataSendAPI(
        context: Context, restModel: BookRestModel,
        totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String,
        add_dest: String, duration: String, distance: String, distancemeter: String, price: String,
        type: String,
        receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String,
        latitude: String, longitude: String,
        type_book: String?
    ) {
        // The token is nullable, and the key!! below throws NullPointerException before any
        // request is made if no token is stored.
        val key = appSession.getToken(context)
        // Captures the composite current at call time, so the observer is registered with that
        // instance even if onRestartDisposable swaps the field later.
        val disposable = this.disposable
        val observer = object : DisposableObserver<List<Book>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Error mapping repeated in every observer: a RestException keeps its own code and
                // message, falling back to this default text when its message is null, while any
                // other throwable is reported with code 999.
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: List<Book>) {
                output?.onSuccessGetDataSend(response)
            }

            override fun onComplete() {}
        }
        // The arguments are passed positionally, so their order must match the parameter order of
        // getDetailOrder exactly.
        restModel.getDetailOrder(
            key!!, totaldriver, name_pickup, name_dest,
            add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver,
            phonereceiver, name_goods, name_weigth, fee, latitude, longitude, type_book
        ).subscribe(observer)
        // Registering after subscribe still lets onDestroy cancel the request; if the composite is
        // already disposed, RxJava disposes the observer immediately on add.
        disposable.add(observer)
    }

    /**
     * Places a direct order after writing the session token into the caller's request object, so
     * the caller's req is modified.
     */
    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction) {
        val key = appSession.getToken(context)
        req.key = key
        val disposable = this.disposable
        val observer = object : DisposableObserver<Order>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: Order) {
                output?.onSuccessOrder(response)
            }

            override fun onComplete() {}
        }
        // Success is delivered through onSuccessOrder with the single Order that is returned.
        restModel.orderDirect(req).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Sends the session key and the stored device token through UserRestModel.getToken, filling
     * both into req before the call.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout) {
        val key = appSession.getToken(context)
        val token = appSession.getDeviceToken(context)
        req.key = key
        req.token = token

        val disposable = this.disposable
        val observer = object : DisposableObserver<User>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: User) {
            }

            override fun onComplete() {}
        }
        // Only a failure produces a callback here, because onNext and onComplete pass nothing on
        // to the output.
        restModel.getToken(req).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Confirms the booking with the given id; idBook!! throws if it is null, as does key!! if no
     * token is stored.
     */
    override fun callConfirmAPI(context: Context, restModel: BookRestModel, idBook: String?) {

        val key = appSession.getToken(context)
        val disposable = this.disposable
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: List<Tracking>) {
                output?.onSuccessGetConfirm(response)
            }

            override fun onComplete() {}
        }
        // The resulting tracking list goes to onSuccessGetConfirm.
        restModel.getConfirm(key!!, idBook!!).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Mirrors callConfirmAPI but calls getFinish and reports through onSuccessGetFinis, with the
     * same null requirements for the token and idBook.
     */
    override fun callFinishAPI(context: Context, restModel: BookRestModel, idBook: String?) {

        val key = appSession.getToken(context)
        val disposable = this.disposable
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: List<Tracking>) {
                output?.onSuccessGetFinis(response)
            }

            override fun onComplete() {}
        }
        restModel.getFinish(key!!, idBook!!).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Plain pass-throughs to AppSession that let the presenter read session values without holding
     * a reference to the session store.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    /**
     * Loads tracking data for the given id, using the type constant from AppConstant.TYPESTORE,
     * and delivers the result to onSuccessData.
     */
    override fun callDataAPI(context: Context, restModel: BookRestModel, id: String) {

        val key = appSession.getToken(context)
        val type = AppConstant.TYPESTORE.typeData
        val disposable = this.disposable
        val observer = object : DisposableObserver<List<Tracking>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: List<Tracking>) {
                output?.onSuccessData(response)
            }

            override fun onComplete() {}
        }
        // The key!! here fails the same way as in the other calls when no token is stored.
        restModel.getTracking(key!!, type, id).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Builds the regular booking detail request, which differs from callGetDataSendAPI by sending
     * the route as a JSON string instead of receiver and goods fields.
     */
    override fun callGetDataAPI(
        context: Context, restModel: BookRestModel,
        routeList: ArrayList<HashMap<String, String>>,
        name_pickup: String, name_dest: String, add_pickup: String,
        add_dest: String, duration: String, distance: String, distancemeter: String, price: String,
        type: String, latitude: String, longitude: String,
        type_book: String?
    ) {
        val key = appSession.getToken(context)
        // Converts each route map into a JSON object in list order; for example, two stops become
        // a JSON array of two objects, each holding name, location, latitude and longitude.
        val routearr = JSONArray()
        for (i in 0 until routeList.size) {
            val routeobj = JSONObject()
            // org.json drops a key whose value is null, so a map lacking one of these four entries
            // yields an object without that field rather than an error.
            routeobj.put("name", routeList[i].get("name"))
            routeobj.put("location", routeList[i].get("location"))
            routeobj.put("latitude", routeList[i].get("latitude"))
            routeobj.put("longitude", routeList[i].get("longitude"))
            routearr.put(routeobj)
        }

        val disposable = this.disposable
        val observer = object : DisposableObserver<List<Book>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message?: errorMessage
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onNext(response: List<Book>) {
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {}
        }
        // The route array is serialised with toString and then passed in the second position,
        // followed by the remaining fields in parameter order.
        restModel.getDetail(
            key!!, routearr.toString(), name_pickup, name_dest,
            add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude,
            longitude, type_book
        ).subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Cancels every registered request, and later adds to this composite are disposed at once
     * until onRestartDisposable replaces it.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
