/*
 * Wraps the banner and news lists so each request runs on the io scheduler and its items or error
 * arrive on the Android main thread. Both calls take only the key. The interface is created once
 * per model instance, on first use.
 */
package id.obdelix.android.models.news

import android.content.Context
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The banners and the news of the home screen.
 */
class NewsRestModel(context: Context) : RestModel<NewsRestInterface>(context) {

    fun getBanner(key: String): Observable<List<News>> {
        return getRestInterface().getBanner(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key: String): Observable<List<News>> {
        return getRestInterface().gets(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createRestInterface(): NewsRestInterface = RestClient.create(NewsRestInterface::class.java)
}
