/*
 * Wraps the two bank calls so each request runs on the RxJava io scheduler, and its result, or a
 * RestException from the client, reaches subscribers on the Android main thread. The Retrofit
 * interface comes from RestModel.getRestInterface, which calls createRestInterface on first use
 * and reuses it after that.
 */
package id.obdelix.android.models.bank

import android.content.Context
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The banks to transfer a top-up to, and the stockists who sell balance.
 */
class BankRestModel(context: Context) : RestModel<BankRestInterface>(context) {

    fun gets(key: String): Observable<List<Bank>> {
        return getRestInterface().gets(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStokis(key: String): Observable<List<Bank>> {
        return getRestInterface().getStokis(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createRestInterface(): BankRestInterface = RestClient.create(BankRestInterface::class.java)
}
