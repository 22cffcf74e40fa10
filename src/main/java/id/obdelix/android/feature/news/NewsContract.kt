/*
 * Declares the news tab's roles and how calls flow between them. The View receives data, errors
 * and navigation, and the Presenter handles start-up and reloads. The Interactor runs the news
 * request and manages its subscriptions, and InteractorOutput carries the answer back to the
 * presenter, which implements it as well.
 */
package id.obdelix.android.feature.news

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.news.News
import id.obdelix.android.models.news.NewsRestModel

/**
 * News tab contract. NewsFragment implements View, and NewsPresenter is created as its Presenter.
 */
interface NewsContract {
    interface View : BaseViewImpl {
        fun setData(list: List<News>)
        fun openViewNewsPage(data: News)
        /**
         * The refresh entry point. NewsFragment shows the spinner here and asks the presenter to
         * load again.
         */
        fun reloadData()
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadNews()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Returns nothing; the answer arrives through InteractorOutput.
         */
        fun callGetNewsAPI(context: Context, restModel: NewsRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Receives the full list each time, and the view replaces its contents rather than
         * appending.
         */
        fun onSuccessGetNews(list: List<News>)
        fun onFailedAPI(code: Int, msg: String)
    }
}
