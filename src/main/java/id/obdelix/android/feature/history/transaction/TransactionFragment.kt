/*
 * Shows the account's orders in a DriverAdapter list with an empty-list notice. initAction wires
 * the list and asks its TransactionPresenter for the first load. Results come back through setData
 * or showErrorMessage, and onDestroy lets the presenter drop pending answers.
 */
package id.obdelix.android.feature.history.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.obdelix.android.R
import id.obdelix.android.base.BaseFragment
import id.obdelix.android.feature.book.detail.DetailActivity
import id.obdelix.android.feature.home.DriverAdapter
import id.obdelix.android.models.order.Order
import id.obdelix.android.rest.entity.RestException

/**
 * The account's orders, in rows as on the home screen: a tap opens the order's tracking map, and
 * a tap on the notice of an empty list loads it again.
 */
class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(), TransactionContract.View {

    private val adapter = DriverAdapter()
    /**
     * Set in initAction. setData and showErrorMessage rely on it, so they must not run before the
     * layout is wired.
     */
    private lateinit var tvEmpty: TextView

    /**
     * Needs the fragment to be attached, since the host activity is cast to a non-null Context.
     */
    override fun createPresenter(): TransactionPresenter = TransactionPresenter(activity as Context, this)

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_order_history, container, false)

    override fun initAction(view: View) {
        tvEmpty = view.findViewById(R.id.tv_empty)
        val list = view.findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter.setCallback(object : DriverAdapter.ItemClickCallback {
            override fun onClick(data: Order) {
                // The order's title serves as the id passed on, so an order with a null title is
                // not opened.
                data.title?.let { openMapsPage(it) }
            }
        })
        list.adapter = adapter
        tvEmpty.setOnClickListener { handleViewClick(this, it) }
        // Comes last, after the adapter and listeners exist, so the first answer has somewhere to
        // go.
        presenter?.onViewCreated()
    }

    override fun reloadData() {
        presenter?.loadOrder()
    }

    override fun setData(list: List<Order>) {
        tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // setItems appends, so the old rows are cleared first; the result replaces the list rather
        // than adding to it.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    /** As a home row opens it: the order's id under both "data" and "id". */
    override fun openMapsPage(id: String) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        startActivity(intent)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        // The notice stays visible over an empty list so a tap can retry. Rows already shown are
        // kept.
        if (adapter.itemCount == 0) tvEmpty.visibility = View.VISIBLE
        // Session, maintenance and update codes leave this screen for their own flows; any other
        // code shows a toast.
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
        presenter?.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionFragment {
            val fragment = TransactionFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /** The notice of an empty list: loads it again. */
        @JvmStatic
        fun handleViewClick(fragment: TransactionFragment, @Suppress("UNUSED_PARAMETER") v: View) {
            fragment.reloadData()
        }
    }
}
