/*
 * Declares the login feature as view, presenter, interactor and interactor-output interfaces. The
 * view passes user input to Presenter, Interactor runs the login call and stores session and
 * device-token values, and results come back through InteractorOutput as success with a Login list
 * or failure with a code and message.
 */
package id.obdelix.android.feature.loginDriver

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.user.Login
import id.obdelix.android.models.user.UserRestModel

interface LoginDriverContract {

    interface Presenter : BasePresenterImpl<LoginDriverContract.View> {
        fun onViewCreated()
        fun onBtnLoginCheck(email: String, password: String)
        /**
         * The parameter is named phone, but the activity passes the email field's text here.
         */
        fun onLogin(phone: String, password: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        fun clearSession()
        fun saveDeviceToken(deviceToken: String?)
        /**
         * Results are not returned directly; they arrive later through InteractorOutput.
         */
        fun callLoginAPI(context: Context, restModel: UserRestModel, phone: String, password: String)
        fun saveSession(user: Login)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessLogin(accountModel: List<Login>)
        /**
         * code is a RestException's own code, or 999 from the interactor for any other error.
         */
        fun onFailedAPI(code: Int, message: String)
    }

    interface View : BaseViewImpl {
        fun enableLoginBtn(state: Boolean)
        fun openForgotPage()
        fun openRegisterPage()
        fun showLoginSuccess()
    }

}
