/*
 * Declares the contract between the main screen's parts. The View is implemented by MainActivity,
 * and the Presenter keeps the selected menu id and handles lifecycle and logout. The Interactor
 * loads the profile, calls the settings APIs and reads the token. InteractorOutput carries the
 * interactor's results, profile success, failures and logout, back to the presenter.
 */
package id.obdelix.android.feature.main

import android.content.Context
import id.obdelix.android.base.BaseInteractorImpl
import id.obdelix.android.base.BaseInteractorOutputImpl
import id.obdelix.android.base.BasePresenterImpl
import id.obdelix.android.base.BaseViewImpl
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel

interface MainContract {
  interface View : BaseViewImpl {
    fun setInfo(user: User)
    fun showErrorMessage(code: Int, msg: String)
    fun setSettings(img: String)
    fun openCS()
    fun searchFood()
    fun loadStore()
    fun selectMenu(idMenu: Int)
  }

  interface Presenter : BasePresenterImpl<View> {
    /**
     * MainActivity writes this on every tab change and reads it to decide what back does.
     */
    var selectedIdMenu: Int
    fun loadSetting()
    fun onViewCreated()
    fun onDestroy()
    fun onLogout()
  }

  interface Interactor : BaseInteractorImpl {
    fun loadProfile(context: Context): User?
    fun callGetSettingAPI(context: Context, restModel: UserRestModel)
    fun callGetSettingDriverAPI(context: Context, restModel: UserRestModel)
    fun onDestroy()
    fun onLogout()
    fun onRestartDisposable()
    fun getToken(context: Context): String?

  }

  interface InteractorOutput : BaseInteractorOutputImpl {
    fun onSuccessGetProfile(users: List<User>)
    fun onFailedAPI(code: Int, msg: String)
    fun onLogoutSuccess()
  }
}
