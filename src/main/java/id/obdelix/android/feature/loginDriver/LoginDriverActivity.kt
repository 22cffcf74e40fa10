/*
 * Login screen that sends user input to a presenter and carries out the view callbacks the
 * presenter makes. createLayout and createPresenter give the base activity its layout and
 * presenter. startingUpActivity sets up the listeners and then tells the presenter the view is
 * ready. The login button reads both fields and calls presenter.onLogin, while the register and
 * forgot links each start their own activity. A successful login restarts the main activity, and
 * the presenter's onDestroy runs when this activity is destroyed.
 */
package id.obdelix.android.feature.loginDriver

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.forgot.ForgotActivity
import id.obdelix.android.feature.registerDriver.RegisterActivity

class LoginDriverActivity : BaseActivity<LoginDriverPresenter, LoginDriverContract.View>(),
    LoginDriverContract.View {
    override fun createLayout(): Int {
        return R.layout.activity_login_vendor
    }

    override fun createPresenter(): LoginDriverPresenter {
        return LoginDriverPresenter(this, this)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Listeners are attached before the presenter hears that the view exists, so input is
        // wired when it starts.
        renderView()
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the title and up button are set again whenever the screen
        // comes back.
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is optional here, so cleanup is skipped when it is null.
        presenter?.onDestroy()
    }

    private fun setupToolbar() {
        supportActionBar?.apply {

            title = "Login Driver"

            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Zero elevation removes the action bar's shadow.
            elevation = 0f
        }
    }

    private fun renderView() {
        // Checked shows the password as plain text, and unchecked masks it again.
        findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            // Click handling goes through companion functions that receive the activity
            // explicitly.
            handleViewClick(this, it)
        }
        findViewById<LinearLayout>(R.id.btn_register).setOnClickListener {
            handleScreenClick(this, it)
        }
        findViewById<TextView>(R.id.btn_forgot).setOnClickListener {
            handleScreenClick(this, it)
        }
    }

    companion object {
        /** The register and forgot links: each opens its page. */
        @JvmStatic
        fun handleScreenClick(activity: LoginDriverActivity, view: View) {
            with(activity) {
                // Any view other than btn_register opens the forgot page, so only the register and
                // forgot links should be routed here.
                if (view.id == R.id.btn_register) {
                    openRegisterPage()
                } else {
                    openForgotPage()
                }
            }
        }

        /** The login button. */
        @JvmStatic
        fun handleViewClick(activity: LoginDriverActivity, view: View) {
            with(activity) {
                // Both fields are read when login is pressed, and the email text is passed as the
                // presenter's phone argument.
                val email = findViewById<EditText>(R.id.et_email).text.toString()
                val password = findViewById<EditText>(R.id.et_password).text.toString()

                // Nothing is sent if the presenter is null.
                presenter?.onLogin(email, password)
            }
        }
    }


    override fun enableLoginBtn(state: Boolean) {
        // The presenter calls this to enable or disable the login button.
        findViewById<MaterialButton>(R.id.btn_login).isEnabled = state
    }

    override fun openForgotPage() {
        startActivity(Intent(this, ForgotActivity::class.java))
    }

    override fun openRegisterPage() {
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    override fun showLoginSuccess() {
        // Success leaves this screen by restarting the main activity.
        restartMainActivity()
    }
}
