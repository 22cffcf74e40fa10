package id.obdelix.android.models.user

import hc.a_2
import hc.c
import hc.e
import hc.f_2
import hc.l_2
import hc.o_2
import hc.q_2
import hc.t_2
import id.obdelix.android.models.Message
import xa.e0_2
import xa.w_2
import y6.d

interface UserRestInterface {

    /**
     * lama is bound to old_password and baru to new_password. changePin, changePassword and
     * changePasswordDriver share this layout and differ only in path.
     */
    @e
    @o_2("settings/updatepin.php")
    fun changePin(
            @c(value = "key") key: String,
            @c(value = "old_password") lama: String,
            @c(value = "new_password") baru: String
    ): d<Message>

    @e
    @o_2("settings/updatepassword.php")
    fun changePassword(
            @c(value = "key") key: String,
            @c(value = "old_password") lama: String,
            @c(value = "new_password") baru: String
    ): d<Message>

    @e
    @o_2("settings/updatepassworddriver.php")
    fun changePasswordDriver(
            @c(value = "key") key: String,
            @c(value = "old_password") lama: String,
            @c(value = "new_password") baru: String
    ): d<Message>

    /**
     * The second value goes out as "user", while UserRestModel names it phone.
     */
    @e
    @o_2("profile/forgetpassword.php")
    fun forgotPassword(
            @c(value = "email") email: String,
            @c(value = "user") user: String
    ): d<Message>

    @e
    @o_2("profile/autobid.php")
    fun getChangeAuto(@c("key") key: String): d<List<User>>

    /**
     * The only lookup sent without a key. Only nik is given.
     */
    @f_2("profile/ceknik.php")
    fun getNik(@t_2("nik") nik: String): d<List<User>>

    @f_2("profile/dataaccount.php")
    fun getProfile(@t_2("key") key: String): d<List<User>>

    @f_2("profile/datastore.php")
    fun getProfileStore(
            @t_2("key") key: String,
            @t_2("id_store") id_store: String
    ): d<List<User>>

    @f_2("profile/datauser.php")
    fun getProfileUser(@t_2("key") key: String): d<List<User>>

    @f_2("profile/settings.php")
    fun getSetting(@t_2("key") key: String): d<List<User>>

    /**
     * Returns one User, while getTokenDevice returns a list for the same request type.
     */
    @o_2("profile/gettoken.php")
    fun getToken(@a_2 request: RequestLogout): d<User>

    @o_2("profile/gettokendevice.php")
    fun getTokenDevice(@a_2 request: RequestLogout): d<List<User>>

    /**
     * phone is bound to "user". loginuser and login differ only in path.
     */
    @e
    @o_2("profile/loginuser.php")
    fun loginuser(
            @c(value = "user") phone: String,
            @c(value = "password") pwd: String
    ): d<List<Login>>

    @e
    @o_2("profile/login.php")
    fun login(
            @c(value = "user") phone: String,
            @c(value = "password") pwd: String
    ): d<List<Login>>

    /**
     * img carries no name in its annotation, unlike the three other parts.
     */
    @l_2
    @o_2("attendance/presence.php")
    fun presence(
            @q_2(value = "key") key: e0_2,
            @q_2(value = "latitude") latitude: e0_2,
            @q_2(value = "longitude") longitude: e0_2,
            @q_2 img: w_2.b_2
    ): d<List<User>>

    @e
    @o_2("profile/signupuser.php")
    fun registeruser(
            @c(value = "full_name") nama: String,
            @c(value = "email") email: String,
            @c(value = "phone_number") telpon: String,
            @c(value = "password") password: String,
            @c(value = "address") alamat: String
    ): d<Message>

    /**
     * Fifteen String fields are bound by name here, but UserRestModel fills them by position.
     */
    @e
    @o_2("profile/signup.php")
    fun register(
            @c(value = "type") type: String,
            @c(value = "full_name") nama: String,
            @c(value = "username") username: String,
            @c(value = "email") email: String,
            @c(value = "phone_number") telpon: String,
            @c(value = "password") password: String,
            @c(value = "address") alamat: String,
            @c(value = "nik") nik: String,
            @c(value = "ahliwaris") ahliwaris: String,
            @c(value = "reff") reff: String,
            @c(value = "plate") plate: String,
            @c(value = "brand") brand: String,
            @c(value = "color") color: String,
            @c(value = "year") year: String,
            @c(value = "id_area") id_area: String
    ): d<Message>

    @l_2
    @o_2("settings/updateaccount.php")
    fun updateProfile(
            @q_2(value = "key") key: e0_2,
            @q_2(value = "full_name") nama: e0_2,
            @q_2(value = "email") email: e0_2,
            @q_2(value = "phone_number") telpon: e0_2,
            @q_2(value = "address") alamat: e0_2,
            @q_2 img: w_2.b_2
    ): d<Message>

    /**
     * Unlike updateProfile, this takes no img part.
     */
    @l_2
    @o_2("settings/updateaccountdriver.php")
    fun updateProfileDriver(
        @q_2(value = "key") key: e0_2,
        @q_2(value = "full_name") nama: e0_2,
        @q_2(value = "email") email: e0_2,
        @q_2(value = "phone_number") telpon: e0_2,
        @q_2(value = "address") alamat: e0_2
    ): d<Message>


}
