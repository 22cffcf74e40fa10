package id.obdelix.android.feature.history.main

import android.os.Bundle
import android.view.MenuItem
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.history.transaction.TransactionContract
import id.obdelix.android.feature.history.transaction.TransactionFragment
import id.obdelix.android.feature.history.transaction.TransactionPresenter

/**
 * The order tab's page: the account's orders, listed by its TransactionFragment. The list's
 * presenter belongs to the fragment; this screen gives it the loading dialog and the ways out.
 */
class HistoryActivity : BaseActivity<TransactionPresenter, TransactionContract.View>() {

    override fun createPresenter(): TransactionPresenter? = null

    override fun createLayout() = R.layout.activity_order_history

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.lbl_order_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_transaction, TransactionFragment.newInstance()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
