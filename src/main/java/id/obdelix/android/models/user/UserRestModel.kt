package id.obdelix.android.models.user

import android.content.Context
import util.RequestBodies
import id.obdelix.android.models.Message
import id.obdelix.android.rest.RestClient
import id.obdelix.android.rest.RestModel
import y6.d
import z6.a_2

/**
 * Every method forwards its arguments to the same-named method on restInterface and applies the
 * same two chained calls.
 */
class UserRestModel(context: Context) : RestModel<UserRestInterface>(context) {

    fun changePin(
            key: String,
            lama: String,
            baru: String
    ): d<Message> {
        return restInterface.changePin(key, lama, baru)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun changePassword(key: String, lama: String, baru: String): d<Message> {
        return restInterface.changePassword(key, lama, baru)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun changePasswordDriver(key: String, lama: String, baru: String): d<Message> {
        return restInterface.changePasswordDriver(key, lama, baru)
            .d(m7.a_2.a)
            .a(a_2.a())
    }

    /**
     * phone reaches the server under "user", not under a phone field.
     */
    fun forgotPassword(email: String, phone: String): d<Message> {
        return restInterface.forgotPassword(email, phone)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getChangeAuto(key: String): d<List<User>> {
        return restInterface.getChangeAuto(key)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getNik(nik: String): d<List<User>> {
        return restInterface.getNik(nik)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getProfile(key: String): d<List<User>> {
        return restInterface.getProfile(key)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getProfileStore(key: String, id_store: String): d<List<User>> {
        return restInterface.getProfileStore(key, id_store)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getProfileUser(key: String): d<List<User>> {
        return restInterface.getProfileUser(key)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getSetting(key: String): d<List<User>> {
        return restInterface.getSetting(key)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    /**
     * Only getToken yields a single User; the other profile calls yield lists.
     */
    fun getToken(req: RequestLogout): d<User> {
        return restInterface.getToken(req)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun getTokenDevice(req: RequestLogout): d<List<User>> {
        return restInterface.getTokenDevice(req)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun loginuser(user: String, password: String): d<List<Login>> {
        return restInterface.loginuser(user, password)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun login(user: String, password: String): d<List<Login>> {
        return restInterface.login(user, password)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    /**
     * latitude and longitude arrive as Strings and are wrapped by RequestBodies.text. img may be
     * null and is handed to RequestBodies.file unchanged.
     */
    fun presence(key: String, latitude: String, longitude: String, img: String?): d<List<User>> {
        return restInterface.presence(
                RequestBodies.text(key),
                RequestBodies.text(latitude),
                RequestBodies.text(longitude),
                RequestBodies.file(img)
        )
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun registeruser(
            name: String,
            email: String,
            telpon: String,
            password: String,
            alamat: String
    ): d<Message> {
        return restInterface.registeruser(name, email, telpon, password, alamat)
                .d(m7.a_2.a)
                .a(a_2.a())
    }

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
    ): d<Message> {
        // All fifteen arguments are Strings passed by position. A swap such as nik with reff still
        // compiles and sends each value under the other field.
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
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun updateProfile(
            key: String,
            name: String,
            email: String,
            telpon: String,
            alamat: String,
            img: String?
    ): d<Message> {
        // img may be null and goes to RequestBodies.file as given. key and the four profile fields
        // are wrapped as text.
        return restInterface.updateProfile(
                RequestBodies.text(key),
                RequestBodies.text(name),
                RequestBodies.text(email),
                RequestBodies.text(telpon),
                RequestBodies.text(alamat),
                RequestBodies.file(img)
        )
                .d(m7.a_2.a)
                .a(a_2.a())
    }

    fun updateProfileDriver(
        key: String,
        name: String,
        email: String,
        telpon: String,
        alamat: String
    ): d<Message> {
        // No image is sent here; only the five text parts are built.
        return restInterface.updateProfileDriver(
            RequestBodies.text(key),
            RequestBodies.text(name),
            RequestBodies.text(email),
            RequestBodies.text(telpon),
            RequestBodies.text(alamat)
        )
            .d(m7.a_2.a)
            .a(a_2.a())
    }


    override fun createRestInterface(): UserRestInterface {
        return RestClient.create(UserRestInterface::class.java)
    }
}
