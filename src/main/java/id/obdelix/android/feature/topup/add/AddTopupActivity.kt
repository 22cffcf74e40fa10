/*
 * Screen where the user types a top-up amount. The button passes the raw text of et_amount to
 * AddTopupPresenter.onCheck, which validates it and orders the top-up. The presenter then calls
 * back openPayGatePage with the gateway address, or showErrorMessage. Opening the gateway replaces
 * this screen.
 */
package id.obdelix.android.feature.topup.add

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.webview.WebViewActivity
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.AppConstant
import util.TextUtil

/**
 * The top-up form: the amount, then the payment-gateway page for the top-up ordered.
 */
class AddTopupActivity : BaseActivity<AddTopupPresenter, AddTopupContract.View>(), AddTopupContract.View {

    override fun createPresenter() = AddTopupPresenter(this, this)

    override fun createLayout() = R.layout.activity_add_topup

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.lbl_add_topup)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<android.view.View>(R.id.btn_topup).setOnClickListener {
            presenter?.onCheck(TextUtil.getText(findViewById<EditText>(R.id.et_amount)))
        }
    }

    override fun openPayGatePage(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, getString(R.string.lbl_add_topup))
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
        // finish takes the form off the back stack, so going back from the payment page does not
        // return to it.
        finish()
    }

    /**
     * Three server codes leave for the login, maintenance or update page; every other code,
     * including 999 for local and non-REST errors, is shown as a toast.
     */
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
