package id.obdelix.android.feature.forgot

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.user.UserRestModel

/**
 * Contract for the forgot-password screen: the email and phone of an account go to the server,
 * which sends a new password to that email.
 */
interface ForgotContract {

    interface View : BaseViewImpl {
        fun onClose()
        fun showMessage(statusCode: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onDestroy()
        fun onSend(email: String, phone: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun callForgotAPI(context: Context, restModel: UserRestModel, email: String, phone: String)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String)
        fun onFailedAPI(code: Int, message: String?)
    }
}
