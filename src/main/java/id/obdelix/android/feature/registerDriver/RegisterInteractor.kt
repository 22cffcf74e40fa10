/*
 * Wraps the REST model calls of driver registration as RxJava subscriptions and reports each
 * outcome to the nullable output. Each call method takes an observable from the given rest model,
 * subscribes a DisposableObserver to it and adds that observer to one shared CompositeDisposable,
 * so onDestroy cancels every pending request at once. Results go to a per-call success callback,
 * while every failure goes through onFailedAPI with a code and a message. After onDestroy,
 * observers added later are disposed as soon as they are added unless the container is first
 * replaced through onRestartDisposable.
 */
package id.obdelix.android.feature.registerDriver

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import rxhelpers.DisposableRenewer

import android.content.Context

import id.obdelix.android.models.Message
import id.obdelix.android.models.city.City
import id.obdelix.android.models.city.CityRestModel
import id.obdelix.android.models.city.Type
import id.obdelix.android.models.user.User
import id.obdelix.android.models.user.UserRestModel
import id.obdelix.android.rest.entity.RestException

/**
 * output is a nullable var and every callback goes through a safe call, so results that arrive
 * while it is null are dropped.
 */
class RegisterInteractor(var output: RegisterContract.InteractorOutput?) : RegisterContract.Interactor {

    /**
     * Holds every observer these methods subscribe; it is replaced in onRestartDisposable and
     * disposed in onDestroy.
     */
    private var disposable = CompositeDisposable()

    /**
     * context is not used here; each emitted area list goes to onSuccessGetArea unchanged.
     */
    override fun callGetAreaAPI(context: Context, restModel: CityRestModel) {
        val area = restModel.getArea()
        val observer = object : DisposableObserver<List<City>>() {
                    override fun onComplete() { }
                    // Maps any failure to a code and a message. A RestException keeps its
                    // errorCode, and its message or the fallback text when that message is null.
                    // Any other error gets 999 and message.toString(), which gives the text "null"
                    // when there is no message, so an IOException with no message reports (999,
                    // "null").
                    override fun onError(er: Throwable) {
                        er.printStackTrace()
                        var code: Int = 999
                        var msg: String = ""
                        if (er is RestException) {
                            code = er.errorCode
                            msg = if (er.message != null) er.message!! else "There is an error"
                        } else {
                            code = 999
                            msg = er.message.toString()
                        }
                        output?.onFailedAPI(code, msg)
                    }
                    override fun onNext(t: List<City>) {
                        output?.onSuccessGetArea(t)
                    }
                }
        // subscribe, then keep the observer so it is disposed with the others
        area.subscribe(observer)
        // It is added after subscribe, so if the container is already disposed the observer is
        // disposed right away and its request is cancelled.
        disposable.add(observer)
    }

    /**
     * Looks up users by the nik text through getNik. Errors are mapped the same way as in
     * callGetAreaAPI, and the list goes to onSuccessGetNik even when it is empty.
     */
    override fun callGetNikAPI(context: Context, restModel: UserRestModel, nik: String) {
        val nikObservable = restModel.getNik(nik)
        val observer = object : DisposableObserver<List<User>>() {
                    override fun onComplete() { }
                    override fun onError(er: Throwable) {
                        er.printStackTrace()
                        var code: Int = 999
                        var msg: String = ""
                        if (er is RestException) {
                            code = er.errorCode
                            msg = if (er.message != null) er.message!! else "There is an error"
                        } else {
                            code = 999
                            msg = er.message.toString()
                        }
                        output?.onFailedAPI(code, msg)
                    }
                    override fun onNext(t: List<User>) {
                        output?.onSuccessGetNik(t)
                    }
                }
        nikObservable.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Vehicle types come from the same CityRestModel class used for areas; results go to
     * onSuccessGetType.
     */
    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val types = restModel.getTypes()
        val observer = object : DisposableObserver<List<Type>>() {
                    override fun onComplete() { }
                    override fun onError(er: Throwable) {
                        er.printStackTrace()
                        var code: Int = 999
                        var msg: String = ""
                        if (er is RestException) {
                            code = er.errorCode
                            msg = if (er.message != null) er.message!! else "There is an error"
                        } else {
                            code = 999
                            msg = er.message.toString()
                        }
                        output?.onFailedAPI(code, msg)
                    }
                    override fun onNext(t: List<Type>) {
                        output?.onSuccessGetType(t)
                    }
                }
        types.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Passes all fifteen strings to register in the order they arrive, so this order must match
     * what register expects. No field is checked in this class.
     */
    override fun callRegisterAPI(context: Context, model: UserRestModel,
                                 type: String, name: String, username: String, email: String,
                                 telpon: String, password: String, alamat: String,
                                 nik: String, ahliwaris: String, reff: String,
                                 plate: String, brand: String, color: String,
                                 year: String, id_area: String) {
        val register = model.register(
                        type,
                        name,
                        username,
                        email,
                        telpon,
                        password,
                        alamat,
                        nik,
                        ahliwaris,
                        reff,
                        plate,
                        brand,
                        color,
                        year,
                        id_area
                )
        val observer = object : DisposableObserver<Message>() {
                    override fun onComplete() { }
                    override fun onError(er: Throwable) {
                        er.printStackTrace()
                        var code: Int = 999
                        var msg: String = ""
                        if (er is RestException) {
                            code = er.errorCode
                            // Unlike the other calls, only a null message gets the fallback text;
                            // an empty message is passed on as an empty string.
                            msg = if (!er.message.isNullOrEmpty()) er.message!! else er.message ?: "Terjadi kesalahan"
                        } else {
                            code = 999
                            msg = er.message.toString()
                        }
                        output?.onFailedAPI(code, msg)
                    }
                    // Only the message text of the reply reaches the output.
                    override fun onNext(t: Message) {
                        output?.onSuccessAPI(t.message)
                    }
                }
        register.subscribe(observer)
        disposable.add(observer)
    }

    /**
     * Swaps the container for whatever DisposableRenewer.renew returns. Calls made after onDestroy
     * rely on this to be kept and to be cancelled again later.
     */
    override fun onRestartDisposable() {
        disposable = DisposableRenewer.renew(disposable)
    }

    /**
     * Disposes every observer added so far, so pending responses reach neither onNext nor onError.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
