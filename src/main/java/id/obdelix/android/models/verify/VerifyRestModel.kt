/*
 * Wraps the verification calls so requests run on the io scheduler and results arrive on the
 * Android main thread. add converts key and type into text bodies, and the photo path into a file
 * part, through RequestBodies. The interface is created on first use by RestModel.
 */
package id.obdelix.android.models.verify

import android.content.Context
import id.obdelix.android.models.Message
import util.RequestBodies
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The driver's vehicle verifications. add sends the photo at the given path as a file part.
 */
class VerifyRestModel(context: Context) : RestModel<VerifyRestInterface>(context) {

    fun gets(key: String): Observable<List<Verify>> {
        return getRestInterface().gets(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun add(key: String, type: String, img: String?): Observable<Message> {
        // Only one file part is sent per call.
        return getRestInterface().add(RequestBodies.text(key), RequestBodies.text(type), RequestBodies.file(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createRestInterface(): VerifyRestInterface = RestClient.create(VerifyRestInterface::class.java)
}
