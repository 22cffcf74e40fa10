/*
 * Validates a driver's phone and password, live to toggle the login button and again on submit.
 * Valid input goes to LoginDriverInteractor, and results come back through the InteractorOutput
 * callbacks onSuccessLogin and onFailedAPI. Every failure path hides the loading dialog and toasts
 * the message, and local validation failures use code 999. Creating the view clears any stored
 * session and asks Firebase Messaging for a device token, which the interactor saves.
 */
package id.obdelix.android.feature.loginDriver

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import id.obdelix.android.R
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.user.Login
import id.obdelix.android.models.user.UserRestModel

class LoginDriverPresenter(
  val context: Context,
  val view: LoginDriverContract.View
) : BasePresenter<LoginDriverContract.View>(), LoginDriverContract.Presenter,
    LoginDriverContract.InteractorOutput {

  private var interactor: LoginDriverInteractor = LoginDriverInteractor(this)
  private var userRestModel: UserRestModel = UserRestModel(context)
  private var phone = ""
  private var password = ""

  /**
   * The button is enabled only when the phone has at least 8 characters and the password at least
   * 6; for example, phone 08123456 with password 12345 leaves it disabled.
   */
  override fun onBtnLoginCheck(phone: String, password: String) {
    if (phone.isEmpty()) {
      this.view.enableLoginBtn(false)
    } else if (!(phone.length >= 8 && phone.substring(0, 0) == "")) {
      // at least 8 digits; the prefix compared against is empty, so any prefix passes
      this.view.enableLoginBtn(false)
    } else if (password.isEmpty()) {
      this.view.enableLoginBtn(false)
    } else if (password.length > 5) {
      view.enableLoginBtn(true)
    } else {
      view.enableLoginBtn(false)
    }
  }

  override fun onFailedAPI(code: Int, msg: String) {
    this.view.hideLoadingDialog()
    this.view.showToast(msg)
  }

  /**
   * Applies the same length rules as onBtnLoginCheck but reports the first failing one as a
   * message; only input that passes is kept in the phone and password fields and sent to the login
   * call.
   */
  override fun onLogin(phone: String, password: String) {
    if (phone.isEmpty()) {
      onFailedAPI(999, context.getString(R.string.err_empty_phone))
    } else if (phone.length < 8 || phone.substring(0, 0) != "") {
      onFailedAPI(999, context.getString(R.string.err_phone_format))
    } else if (password.isEmpty()) {
      onFailedAPI(999, "Password is required")
    } else if (password.length < 6) {
      onFailedAPI(999, "Minimum 6 character password")
    } else {
      this.phone = phone
      this.password = password
      this.view.showLoadingDialog()
      interactor.callLoginAPI(context, userRestModel, phone, password)
    }
  }

  override fun onSuccessLogin(list: List<Login>) {
    view.hideLoadingDialog()
    if (list.isEmpty()) {
      this.onFailedAPI(999, "User not found")
    } else {
      // Only the first returned entry is used, and its key must be non-null for the profile call.
      val data = list[0]
      interactor.callGetProfileAPI(context, userRestModel, data.key!!)
      interactor.saveSession(data)
      view.showLoginSuccess()
    }
  }

  override fun onViewCreated() {
    interactor.clearSession()
    
    FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
      if (!task.isSuccessful) {
        Log.w("FCM", "Token retrieval failed", task.exception)
        return@OnCompleteListener
      }
      
      val fcmToken = task.result
      Log.d("FCM", "FCM Token received")
      interactor.saveDeviceToken(fcmToken)
    })
  }

  override fun onDestroy() {
    interactor.onDestroy()
  }
}
