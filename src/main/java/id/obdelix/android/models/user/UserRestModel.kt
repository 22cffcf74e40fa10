/*
 * Wraps every UserRestInterface call so the request is started on the RxJava IO scheduler and
 * results reach subscribers on the Android main thread. Most methods pass their arguments straight
 * through; presence, updateProfile and updateProfileDriver first turn plain strings into multipart
 * bodies with RequestBodies. The returned Observables are cold, so nothing is sent until a caller
 * subscribes, and each new subscription repeats the request.
 */
package id.obdelix.android.models.user

import android.content.Context
import util.RequestBodies
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Context is handed only to the RestModel constructor; no method here reads it.
 */
class UserRestModel(context: Context) : RestModel<UserRestInterface>(context) {

    /**
     * Every wrapper below uses this same scheduler pair, so a change in policy has to be made in
     * each one.
     */
    fun changePin(
            key: String,
            lama: String,
            baru: String
    ): Observable<Message> {
        // subscribeOn moves the subscription, and with it the start of the Retrofit call, onto the
        // IO pool; observeOn then makes onNext, onError and any operator the caller chains
        // afterwards run on the main thread, so heavy work on the result needs its own observeOn.
        return restInterface.changePin(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePassword(key: String, lama: String, baru: String): Observable<Message> {
        return restInterface.changePassword(key, lama, baru)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePasswordDriver(key: String, lama: String, baru: String): Observable<Message> {
        return restInterface.changePasswordDriver(key, lama, baru)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * phone is sent as the form field named user, not under a phone-specific name.
     */
    fun forgotPassword(email: String, phone: String): Observable<Message> {
        return restInterface.forgotPassword(email, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChangeAuto(key: String): Observable<List<User>> {
        return restInterface.getChangeAuto(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getNik(nik: String): Observable<List<User>> {
        return restInterface.getNik(nik)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfile(key: String): Observable<List<User>> {
        return restInterface.getProfile(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfileStore(key: String, id_store: String): Observable<List<User>> {
        return restInterface.getProfileStore(key, id_store)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfileUser(key: String): Observable<List<User>> {
        return restInterface.getProfileUser(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSetting(key: String): Observable<List<User>> {
        return restInterface.getSetting(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits a single User, while getTokenDevice, given the same kind of request, emits a list.
     */
    fun getToken(req: RequestLogout): Observable<User> {
        return restInterface.getToken(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTokenDevice(req: RequestLogout): Observable<List<User>> {
        return restInterface.getTokenDevice(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * loginuser and login take the same pair of arguments; which one is called decides which
     * server script checks the credentials.
     */
    fun loginuser(user: String, password: String): Observable<List<Login>> {
        return restInterface.loginuser(user, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun login(user: String, password: String): Observable<List<Login>> {
        return restInterface.login(user, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Latitude and longitude arrive as Strings and are sent unchanged as text parts, so their
     * formatting is up to the caller; img goes through RequestBodies.file, which must yield the
     * unnamed MultipartBody.Part the interface expects.
     */
    fun presence(key: String, latitude: String, longitude: String, img: String?): Observable<List<User>> {
        return restInterface.presence(
                RequestBodies.text(key),
                RequestBodies.text(latitude),
                RequestBodies.text(longitude),
                RequestBodies.file(img)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun registeruser(
            name: String,
            email: String,
            telpon: String,
            password: String,
            alamat: String
    ): Observable<Message> {
        return restInterface.registeruser(name, email, telpon, password, alamat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Arguments are forwarded positionally in the order the interface declares them; since all
     * fifteen are Strings, reordering either list would still compile and send values under the
     * wrong field names.
     */
    fun register(
            type: String,
            name: String,
            username: String,
            email: String,
            telpon: String,
            password: String,
            alamat: String,
            nik: String,
            ahliwaris: String,
            reff: String,
            plate: String,
            brand: String,
            color: String,
            year: String,
            id_area: String
    ): Observable<Message> {
        return restInterface.register(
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each text value becomes its own RequestBody part before the call, and the image part comes
     * from RequestBodies.file(img).
     */
    fun updateProfile(
            key: String,
            name: String,
            email: String,
            telpon: String,
            alamat: String,
            img: String?
    ): Observable<Message> {
        return restInterface.updateProfile(
                RequestBodies.text(key),
                RequestBodies.text(name),
                RequestBodies.text(email),
                RequestBodies.text(telpon),
                RequestBodies.text(alamat),
                RequestBodies.file(img)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same as updateProfile minus the image part, posted to the driver script.
     */
    fun updateProfileDriver(
        key: String,
        name: String,
        email: String,
        telpon: String,
        alamat: String
    ): Observable<Message> {
        return restInterface.updateProfileDriver(
            RequestBodies.text(key),
            RequestBodies.text(name),
            RequestBodies.text(email),
            RequestBodies.text(telpon),
            RequestBodies.text(alamat)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Overrides the RestModel hook with a UserRestInterface that RestClient.create builds from the
     * interface class.
     */
    override fun createRestInterface(): UserRestInterface {
        return RestClient.create(UserRestInterface::class.java)
    }
}
