package id.obdelix.android.feature.balanceHistory.main

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import format.MoneyFormatter
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.balanceHistory.transaction.TransactionFragment
import id.obdelix.android.feature.idCard.IdCardContract
import id.obdelix.android.feature.idCard.IdCardPresenter
import id.obdelix.android.models.user.User
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.AppConstant

/**
 * The balance: the account's balance from the server's profile, loaded as the ID card loads it,
 * over the list of its top-ups (TransactionFragment).
 */
class HistoryActivity : BaseActivity<IdCardPresenter, IdCardContract.View>(), IdCardContract.View {

    override fun createPresenter() = IdCardPresenter(this, this)

    override fun createLayout() = R.layout.activity_balance_history

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.lbl_balance_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        presenter?.onViewCreated()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_transaction, TransactionFragment.newInstance()).commit()
        }
    }

    override fun setProfile(user: User) {
        findViewById<TextView>(R.id.tv_balance).text =
            AppConstant.CURRENCY.currencyData + MoneyFormatter.format(user.saldo ?: "")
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
