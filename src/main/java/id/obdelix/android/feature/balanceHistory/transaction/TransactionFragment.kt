package id.obdelix.android.feature.balanceHistory.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.obdelix.android.R
import id.obdelix.android.base.BaseFragment
import id.obdelix.android.events.onReloadTransaction
import id.obdelix.android.feature.topup.add.AddTopupActivity
import id.obdelix.android.feature.topup.data.DetailActivity
import id.obdelix.android.models.transaction.Transaction
import id.obdelix.android.rest.entity.RestException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The balance history's top-ups, newest first: a tap opens the top-up's detail, Top up opens the
 * top-up form, pull to refresh or a tap on the empty notice loads the list again, and so does a
 * changed transaction (onReloadTransaction on the event bus).
 */
class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(), TransactionContract.View {

    private val adapter = TransactionAdapter()
    private lateinit var swRefresh: SwipeRefreshLayout
    private lateinit var tvEmpty: TextView

    override fun createPresenter(): TransactionPresenter = TransactionPresenter(activity as Context, this)

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_balance_history, container, false)

    override fun initAction(view: View) {
        swRefresh = view.findViewById(R.id.sw_refresh)
        tvEmpty = view.findViewById(R.id.tv_empty)
        val list = view.findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter.setCallback(object : TransactionAdapter.ItemClickCallback {
            override fun onClick(data: Transaction) {
                openDetailPage(data)
            }
        })
        list.adapter = adapter
        swRefresh.setOnRefreshListener { handleRefresh(this) }
        view.findViewById<View>(R.id.btn_topup).setOnClickListener { handleScreenClick(this, it) }
        tvEmpty.setOnClickListener { handleViewClick(this, it) }
        EventBus.getDefault().register(this)
        swRefresh.isRefreshing = true
        presenter?.onViewCreated()
    }

    @Subscribe
    fun onReload(event: onReloadTransaction) {
        reloadData()
    }

    override fun reloadData() {
        swRefresh.isRefreshing = true
        presenter?.loadTransaction()
    }

    override fun setData(list: List<Transaction>) {
        swRefresh.isRefreshing = false
        tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapter.setItems(list)
    }

    override fun openDetailPage(data: Transaction) {
        startActivity(Intent(activity, DetailActivity::class.java).putExtra("data", data.no_invoice))
    }

    override fun openTopupPage() {
        startActivity(Intent(activity, AddTopupActivity::class.java))
    }

    override fun showErrorMessage(code: Int, msg: String) {
        swRefresh.isRefreshing = false
        if (adapter.itemCount == 0) tvEmpty.visibility = View.VISIBLE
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

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionFragment {
            val fragment = TransactionFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /** Top up: the top-up form. */
        @JvmStatic
        fun handleScreenClick(fragment: TransactionFragment, @Suppress("UNUSED_PARAMETER") v: View) {
            fragment.openTopupPage()
        }

        /** The notice of an empty list: loads it again. */
        @JvmStatic
        fun handleViewClick(fragment: TransactionFragment, @Suppress("UNUSED_PARAMETER") v: View) {
            fragment.reloadData()
        }

        @JvmStatic
        fun handleRefresh(fragment: TransactionFragment) {
            fragment.reloadData()
        }
    }
}
