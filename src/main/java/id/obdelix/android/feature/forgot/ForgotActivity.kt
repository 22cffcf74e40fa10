/*
 * Screen where the user enters an email and a phone number to ask for a new password. The send
 * button runs handleViewClick, which hides the keyboard, reads both fields and hands them to the
 * presenter's onSend. Results come back through showMessage, which also sends certain server codes
 * to other screens, or through onClose, which finishes the activity.
 */
package id.obdelix.android.feature.forgot

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast

/**
 * Opened from the login screen: asks the server for a new password for an email and phone.
 */
class ForgotActivity : BaseActivity<ForgotPresenter, ForgotContract.View>(), ForgotContract.View {

    override fun createLayout(): Int {
        return R.layout.activity_forgot
    }

    override fun createPresenter(): ForgotPresenter {
        return ForgotPresenter(this, this)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.title = getString(R.string.forgot_title)
        findViewById<MaterialButton>(R.id.btn_send).setOnClickListener { handleViewClick(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter stop its work once the activity itself is torn down. If there is no
        // presenter, nothing happens.
        presenter?.onDestroy()
    }

    override fun onClose() {
        finish()
    }

    override fun showMessage(statusCode: Int, message: String?) {
        // The loading dialog is hidden first for every code, including the codes that leave this
        // screen.
        hideLoadingDialog()
        // Three server codes lead to the login, maintenance or update screens. Any other code
        // shows the message as a toast, and a null message shows nothing.
        when (statusCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> if (message != null) toast(this, message)
        }
    }

    companion object {

        @JvmStatic
        fun handleViewClick(activity: ForgotActivity, view: View) {
            activity.hideKeyboard()
            val email = activity.findViewById<EditText>(R.id.et_email).text.toString()
            val phone = activity.findViewById<EditText>(R.id.et_phone).text.toString()
            // The fields are not checked here; empty text is passed to onSend as it is.
            activity.presenter?.onSend(email, phone)
        }
    }
}
