/*
 * Runs the login and profile requests as RxJava observables and stores session values through
 * AppSession. Each request subscribes a DisposableObserver and adds it to one CompositeDisposable,
 * so onDestroy or onRestartDisposable can stop pending callbacks. Results and errors go to the
 * nullable output, so nothing is delivered once it is null. A disposed composite disposes anything
 * added later, which is why onRestartDisposable swaps in a new one.
 */
package id.obdelix.android.feature.loginDriver

import android.content.Context
import id.obdelix.android.models.user.Login
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class LoginDriverInteractor(var output: LoginDriverContract.InteractorOutput?) : LoginDriverContract.Interactor {

    /**
     * Declared var so onRestartDisposable can replace it with a fresh composite.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onDestroy() {
        // Observers added after this are disposed at once, so later requests deliver nothing
        // unless onRestartDisposable runs first.
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun clearSession() {
        appSession.clearSession()
    }

    fun callGetProfileAPI(context: Context, restModel: UserRestModel, key: String) {
        val observable = restModel.getProfile(key)
        val observer = object : DisposableObserver<List<User>>() {
            // Profile results are ignored, and only errors reach the output.
            override fun onNext(accountModel: List<User>) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // A RestException keeps its code and message, with a fixed text if the message is
                // null. Any other error becomes code 999 with its message text, which reads "null"
                // when the message is missing.
                var errorCode = 0
                val errorMessage: String = when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        e.message ?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                        e.message.toString()
                    }
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        // Adding the observer lets dispose cut off its callbacks if the request is still running.
        disposable.add(observer)
    }

    override fun callLoginAPI(context: Context, restModel: UserRestModel, phone: String, password: String) {
        val observable = restModel.login(phone, password)
        val observer = object : DisposableObserver<List<Login>>() {
            override fun onNext(accountModel: List<Login>) {
                // The whole list is forwarded, and picking an entry is left to the output.
                output?.onSuccessLogin(accountModel)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var errorCode = 0
                val errorMessage: String = when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        e.message ?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                        e.message.toString()
                    }
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Reports a fixed failure with code 999 without any request being made.
     */
    fun Failed ()
    {
        output?.onFailedAPI(999, "Username Atau Password Salah")
    }

    /**
     * Forwards a given list to the output on the same path as a successful API login.
     */
    fun Success(accountModel: List<Login>)
    {
        output?.onSuccessLogin(accountModel)
    }

    override fun saveSession(user: Login) {
        val token = user.key
        val currency = user.currency
        val typestore = user.typestore
        val decimal = user.decimal
        val idstore = user.id_store

        appSession.setSharedPreferenceString("token", token)
        appSession.setSharedPreferenceString("currency", currency)
        appSession.setSharedPreferenceString("typestore", typestore)
        appSession.setSharedPreferenceString("decimal", decimal)
        appSession.setSharedPreferenceString("idstore", idstore)
        appSession.setSharedPreferenceString("login", user.json())
    }

    override fun saveDeviceToken(deviceToken: String?) {
        // A null token leaves any stored device token unchanged.
        if (deviceToken != null) {
            appSession.setSharedPreferenceString("device_token", deviceToken)
        }
    }

}
