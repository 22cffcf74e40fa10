/*
 * Checks the forgot-password form, starts the request through ForgotInteractor and turns its
 * results into messages on the view. The class is both the screen's presenter and the interactor's
 * output.
 */
package id.obdelix.android.feature.forgot

import android.content.Context
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.user.UserRestModel

class ForgotPresenter(val context: Context, val view: ForgotContract.View) : BasePresenter<ForgotContract.View>(),
    ForgotContract.Presenter, ForgotContract.InteractorOutput {

    private var interactor = ForgotInteractor(this)
    private val restModel = UserRestModel(context)

    override fun onSend(email: String, phone: String) {
        // Email is checked before phone, so with both blank only the email error shows. Local
        // checks use code 999.
        if (email.isBlank()) {
            view.showMessage(999, context.getString(R.string.err_empty_email))
        } else if (phone.isBlank()) {
            view.showMessage(999, context.getString(R.string.err_empty_phone))
        } else {
            // The dialog is shown only after both fields have passed.
            view.showLoadingDialog()
            interactor.callForgotAPI(context, restModel, email, phone)
        }
    }

    /**
     * Shows the server's answer, then leaves the screen.
     */
    override fun onSuccessAPI(message: String) {
        view.showMessage(200, message)
        view.onClose()
    }

    override fun onFailedAPI(code: Int, message: String?) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
