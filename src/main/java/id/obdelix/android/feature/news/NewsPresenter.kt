/*
 * Connects NewsFragment to NewsInteractor. onViewCreated and loadNews both start the news request.
 * The interactor answers through onSuccessGetNews or onFailedAPI, which go straight to the view.
 * No loading dialog is shown; the fragment's refresh spinner stands in for one.
 */
package id.obdelix.android.feature.news

import android.content.Context
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.news.News
import id.obdelix.android.models.news.NewsRestModel

class NewsPresenter(val context: Context, val view: NewsContract.View) : BasePresenter<NewsContract.View>(),
    NewsContract.Presenter, NewsContract.InteractorOutput {

    private var interactor = NewsInteractor(this)
    private var restModel = NewsRestModel(context)

    override fun onViewCreated() {
        loadNews()
    }

    override fun loadNews() {
        interactor.callGetNewsAPI(context, restModel)
    }

    override fun onDestroy() {
        // Disposes the pending request through the interactor.
        interactor.onDestroy()
    }

    override fun onSuccessGetNews(list: List<News>) {
        // An empty list still reaches setData, which clears the rows and stops the spinner.
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }
}
