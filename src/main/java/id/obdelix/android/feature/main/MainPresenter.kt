/*
 * Drives the main screen through MainInteractor. onViewCreated selects the home tab, shows the
 * profile saved at login and then asks the server for fresher data. loadSetting uses getProfile
 * when the stored type is "driver" and getSetting otherwise, and the first user of either answer
 * replaces the shown info. A logout clears the session through the interactor; if the view is a
 * BaseActivity, the login flow then restarts.
 */
package id.obdelix.android.feature.main

import android.content.Context
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.base.BasePresenter
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.utils.AppSession

/**
 * Starts the main screen on the home tab, shows the profile photo and remembers the selected tab.
 */
class MainPresenter(val context: Context, val view: MainContract.View) : BasePresenter<MainContract.View>(),
    MainContract.Presenter, MainContract.InteractorOutput {

    private var interactor = MainInteractor(this)
    private var userRestModel = UserRestModel(context)

    /**
     * Starts at the home item; nothing in this class changes it afterwards.
     */
    override var selectedIdMenu: Int = R.id.navigation_home

    override fun onViewCreated() {
        // Nothing else adds the first fragment: selecting home shows it.
        view.selectMenu(R.id.navigation_home)
        // Null when no login JSON is stored, in which case the info waits for the server's answer.
        interactor.loadProfile(context)?.let { view.setInfo(it) }
        loadSetting()
    }

    override fun loadSetting() {
        // The exact string is compared, so any other value, or null, takes the settings request.
        if (AppSession().getTypeStore(context) == "driver") {
            interactor.callGetSettingDriverAPI(context, userRestModel)
        } else {
            interactor.callGetSettingAPI(context, userRestModel)
        }
    }

    override fun onSuccessGetProfile(users: List<User>) {
        // An empty answer keeps whatever info is already shown.
        if (users.isNotEmpty()) {
            view.setInfo(users[0])
        }
    }

    override fun onFailedAPI(code: Int, msg: String) {
        // The main screen shows no loading dialog, so this only forwards the error.
        view.showErrorMessage(code, msg)
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    /**
     * Runs after the session is cleared. A view that is not a BaseActivity gets no navigation.
     */
    override fun onLogoutSuccess() {
        (view as? BaseActivity<*, *>)?.restartLoginActivity()
    }

    override fun onDestroy() {
        // The interactor's onDestroy disposes the requests that are still pending.
        interactor.onDestroy()
    }
}
