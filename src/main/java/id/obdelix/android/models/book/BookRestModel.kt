/*
 * Forwards each order call to BookRestInterface unchanged and applies the same threading to all of
 * them: the request runs on the io scheduler and results reach subscribers on the Android main
 * thread. Parameter order in each wrapper must match the interface's. All values are plain
 * strings, so a swap would still compile but send a value under the wrong field name. Nothing is
 * sent until the returned Observable is subscribed, and each subscription sends a fresh request.
 */
package id.obdelix.android.models.book

import android.content.Context
import id.obdelix.android.models.tracking.Tracking
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The order calls of the tracking map and its order sheets.
 */
class BookRestModel(context: Context) : RestModel<BookRestInterface>(context) {

    fun getDetailOrder(key: String, totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String, type_book: String?): Observable<List<Book>> {
        // Arguments pass through by position. type_book stays nullable so the interface can leave
        // the field out.
        return getRestInterface().getDetailOrder(key, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, type_book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDetail(key: String, routes: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, type_book: String?): Observable<List<Book>> {
        // routes must already be JSON text; this wrapper passes the string through without
        // encoding it.
        return getRestInterface().getDetail(key, routes, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, type_book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getConfirm(key: String, id: String): Observable<List<Tracking>> {
        return getRestInterface().getConfirm(key, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getFinish(key: String, id: String): Observable<List<Tracking>> {
        return getRestInterface().getFinish(key, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTracking(key: String, type: String, id: String): Observable<List<Tracking>> {
        return getRestInterface().getTracking(key, type, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Called once by RestModel.getRestInterface. The base URL is read from resources when the
     * interface is built.
     */
    override fun createRestInterface(): BookRestInterface = RestClient.create(BookRestInterface::class.java)
}
