/*
 * Wraps the transaction calls so requests run on the io scheduler and results arrive on the
 * Android main thread. orderDirect passes the request object to Gson whole, so only the fields set
 * on it are sent. pay turns its strings into text parts, and the image path into a file part,
 * before the request exists.
 */
package id.obdelix.android.models.transaction

import android.content.Context
import id.obdelix.android.models.Message
import util.RequestBodies
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Orders and top-up transactions; gets lists the account's top-ups. pay sends the receipt photo
 * at the given path as a file part.
 */
class TransactionRestModel(context: Context) : RestModel<TransactionRestInterface>(context) {

    fun orderDirect(req: RequestTransaction): Observable<Order> {
        return getRestInterface().orderDirect(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key: String): Observable<List<Transaction>> {
        return getRestInterface().gets(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun detail(key: String, code: String): Observable<DetailTransaction> {
        // code is sent as the code query parameter. The answer is one object, not a list.
        return getRestInterface().detail(key, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun pay(key: String, no_invoice: String, bank: String, img: String?): Observable<Message> {
        // Argument order matters: key, invoice and bank are all strings, so swapping two of them
        // would still compile.
        return getRestInterface().pay(RequestBodies.text(key), RequestBodies.text(no_invoice), RequestBodies.text(bank), RequestBodies.file(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createRestInterface(): TransactionRestInterface = RestClient.create(TransactionRestInterface::class.java)
}
