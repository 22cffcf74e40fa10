/*
 * Screen side of the news tab. initAction wires the list, the click callback and pull-to-refresh,
 * turns the spinner on and asks the presenter to load. Each answer, through setData or
 * showErrorMessage, turns the spinner off. A load replaces the adapter's contents by clearing and
 * then appending. A tap opens ViewNewsActivity with the News under "data", and onDestroy hands
 * disposal to the presenter.
 */
package id.obdelix.android.feature.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.obdelix.android.R
import id.obdelix.android.base.BaseFragment
import id.obdelix.android.feature.hotNews.view.ViewNewsActivity
import id.obdelix.android.models.news.News
import id.obdelix.android.rest.entity.RestException

/**
 * The news tab: the news list, pull to refresh, and a tap opens the news item.
 */
class NewsFragment : BaseFragment<NewsPresenter, NewsContract.View>(), NewsContract.View {

    /**
     * Created with the fragment rather than with its view; setData clears it before every fill, so
     * items are not duplicated.
     */
    private val adapter = NewsAdapter()
    /**
     * Assigned in initAction; reloadData, setData or showErrorMessage before then would throw.
     */
    private lateinit var swRefresh: SwipeRefreshLayout

    /**
     * activity must be attached when the presenter is created, or the cast to Context fails.
     */
    override fun createPresenter(): NewsPresenter = NewsPresenter(activity as Context, this)

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_news, container, false)

    override fun initAction(view: View) {
        swRefresh = view.findViewById(R.id.sw_refresh)
        val list = view.findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter.callback = object : NewsAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        }
        list.adapter = adapter
        swRefresh.setOnRefreshListener { handleRefresh(this) }
        // Turned on directly because setting isRefreshing does not call the refresh listener, and
        // the first load is not a swipe.
        swRefresh.isRefreshing = true
        presenter?.onViewCreated()
    }

    override fun reloadData() {
        swRefresh.isRefreshing = true
        presenter?.loadNews()
    }

    override fun setData(list: List<News>) {
        swRefresh.isRefreshing = false
        // Clearing first makes each load a full replacement; setItems on its own would append.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun openViewNewsPage(data: News) {
        val intent = Intent(activity, ViewNewsActivity::class.java)
        // The News goes in as a Serializable extra, and ViewNewsActivity reads it back with
        // getSerializableExtra.
        intent.putExtra("data", data)
        startActivity(intent)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        swRefresh.isRefreshing = false
        // The same code branching as IdCardActivity. The spinner is stopped first so that it does
        // not stay on after a failure.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            showToast(msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter disposes the pending news request.
        presenter?.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(): NewsFragment {
            val fragment = NewsFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        @JvmStatic
        fun handleRefresh(fragment: NewsFragment) {
            // A swipe takes the same path as a programmatic reload.
            fragment.reloadData()
        }
    }
}
