/*
 * Wraps the feed calls so requests run on the io scheduler and results arrive on the Android main
 * thread. add is the only call that converts its arguments. Its two strings become text bodies,
 * and the image path becomes a file part through RequestBodies, before the multipart request is
 * built.
 */
package id.obdelix.android.models.chat

import android.content.Context
import id.obdelix.android.models.Message
import util.RequestBodies
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The posting feed: its posts, a new post with an optional picture at the given path, likes and
 * reports.
 */
class ChatRestModel(context: Context) : RestModel<ChatRestInterface>(context) {

    fun gets(key: String): Observable<List<Chat>> {
        return getRestInterface().gets(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun add(key: String, detail: String, img: String?): Observable<Message> {
        // The request bodies are built here, when add is called, before anything is subscribed.
        // Subscribing again reuses the same bodies.
        return getRestInterface().add(RequestBodies.text(key), RequestBodies.text(detail), RequestBodies.file(img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun like(key: String, id: String): Observable<Message> {
        return getRestInterface().like(key, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * reason goes as a form field next to key and the post id.
     */
    fun report(key: String, id: String, reason: String): Observable<Message> {
        return getRestInterface().report(key, id, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createRestInterface(): ChatRestInterface = RestClient.create(ChatRestInterface::class.java)
}
