/*
 * Puts each order list call on the io scheduler and delivers its results on the Android main
 * thread. Every subscription sends a new request, so subscribing again to getNotif's Observable
 * repeats the request and fetches current data.
 */
package id.obdelix.android.models.order

import android.content.Context
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The orders of the home screen: a user's orders, a driver's orders, the incoming ones and the
 * promos.
 */
class OrderRestModel(context: Context) : RestModel<OrderRestInterface>(context) {

    fun gets(key: String): Observable<List<Order>> {
        return getRestInterface().gets(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDriver(key: String): Observable<List<Order>> {
        return getRestInterface().getDriver(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * An empty list comes through onNext as a normal result. Only a non-2xx answer reaches
     * onError, as a RestException.
     */
    fun getNotif(key: String): Observable<List<Order>> {
        return getRestInterface().getNotif(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPromo(key: String): Observable<List<Order>> {
        return getRestInterface().getPromo(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Built on the first getRestInterface call, then reused by all four methods.
     */
    override fun createRestInterface(): OrderRestInterface = RestClient.create(OrderRestInterface::class.java)
}
