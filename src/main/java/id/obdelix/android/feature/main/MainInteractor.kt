package id.obdelix.android.feature.main

import android.content.Context
import com.google.gson.Gson
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import rxhelpers.DisposableRenewer

/**
 * The main screen's data: the profile kept at login, the account settings from the server and
 * the logout. output is nullable, so results are dropped once it is cleared.
 */
class MainInteractor(var output: MainContract.InteractorOutput?) : MainContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * The login answer saved as JSON holds the name and photo, so the toolbar can show them before
     * the server answers.
     */
    override fun loadProfile(context: Context): User? {
        val json = appSession.getLogin(context) ?: return null
        return Gson().fromJson(json, User::class.java)
    }

    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        callProfile(restModel.getSetting(getToken(context) ?: ""))
    }

    override fun callGetSettingDriverAPI(context: Context, restModel: UserRestModel) {
        callProfile(restModel.getProfile(getToken(context) ?: ""))
    }

    private fun callProfile(observable: Observable<List<User>>) {
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(users: List<User>) {
                output?.onSuccessGetProfile(users)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // REST errors keep their own code; any other failure gets code 999.
                var errorCode = 999
                var errorMessage = "There is an error"
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: errorMessage
                } else {
                    errorMessage = e.message.toString()
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onLogout() {
        appSession.clearSession()
        output?.onLogoutSuccess()
    }

    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }
}
