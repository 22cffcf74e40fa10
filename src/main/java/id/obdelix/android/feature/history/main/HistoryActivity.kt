package id.obdelix.android.feature.history.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.home.DriverAdapter
import id.obdelix.android.models.order.Order
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast

/**
 * The order tab: the account's orders, newest data from the server.
 */
class HistoryActivity : BaseActivity<HistoryPresenter, HistoryContract.View>(), HistoryContract.View {

    private val adapter = DriverAdapter()

    override fun createPresenter() = HistoryPresenter(this, this)

    override fun createLayout() = R.layout.activity_order_history

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.lbl_order_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val list = findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.adapter = adapter
        presenter?.onViewCreated()
    }

    override fun setOrders(list: List<Order>) {
        adapter.clearAdapter()
        adapter.setItems(list)
        findViewById<TextView>(R.id.tv_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showErrorMessage(code: Int, msg: String) {
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, msg)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
