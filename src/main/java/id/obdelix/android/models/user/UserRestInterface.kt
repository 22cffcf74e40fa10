/*
 * Declares the user, profile, settings and attendance endpoints as Retrofit calls, each returning
 * an RxJava Observable. Credentials and sign-up go as form-urlencoded posts, lookups go as GETs
 * with key, nik or id_store in the query string, and profile updates and presence go as multipart
 * posts with one part per field. getToken and getTokenDevice instead post a whole RequestLogout
 * object as the body. Paths are relative, so they resolve against the base URL of the Retrofit
 * instance that implements this interface.
 */
package id.obdelix.android.models.user

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import id.obdelix.android.models.Message
import okhttp3.RequestBody
import okhttp3.MultipartBody
import io.reactivex.Observable

interface UserRestInterface {

    /**
     * changePin, changePassword and changePasswordDriver share one field layout and differ only in
     * path, so callers must pass arguments in key, lama, baru order.
     */
    @FormUrlEncoded
    @POST("settings/updatepin.php")
    fun changePin(
            @Field(value = "key") key: String,
            @Field(value = "old_password") lama: String,
            @Field(value = "new_password") baru: String
    ): Observable<Message>

    @FormUrlEncoded
    @POST("settings/updatepassword.php")
    fun changePassword(
            @Field(value = "key") key: String,
            @Field(value = "old_password") lama: String,
            @Field(value = "new_password") baru: String
    ): Observable<Message>

    @FormUrlEncoded
    @POST("settings/updatepassworddriver.php")
    fun changePasswordDriver(
            @Field(value = "key") key: String,
            @Field(value = "old_password") lama: String,
            @Field(value = "new_password") baru: String
    ): Observable<Message>

    /**
     * The user field gets whatever the caller passes second; UserRestModel passes its phone
     * argument here.
     */
    @FormUrlEncoded
    @POST("profile/forgetpassword.php")
    fun forgotPassword(
            @Field(value = "email") email: String,
            @Field(value = "user") user: String
    ): Observable<Message>

    @FormUrlEncoded
    @POST("profile/autobid.php")
    fun getChangeAuto(@Field("key") key: String): Observable<List<User>>

    @GET("profile/ceknik.php")
    fun getNik(@Query("nik") nik: String): Observable<List<User>>

    @GET("profile/dataaccount.php")
    fun getProfile(@Query("key") key: String): Observable<List<User>>

    @GET("profile/datastore.php")
    fun getProfileStore(
            @Query("key") key: String,
            @Query("id_store") id_store: String
    ): Observable<List<User>>

    @GET("profile/datauser.php")
    fun getProfileUser(@Query("key") key: String): Observable<List<User>>

    @GET("profile/settings.php")
    fun getSetting(@Query("key") key: String): Observable<List<User>>

    /**
     * Same RequestLogout body as getTokenDevice, but the reply is parsed as one User object rather
     * than a list, so the two endpoints must answer in different JSON shapes.
     */
    @POST("profile/gettoken.php")
    fun getToken(@Body request: RequestLogout): Observable<User>

    @POST("profile/gettokendevice.php")
    fun getTokenDevice(@Body request: RequestLogout): Observable<List<User>>

    /**
     * loginuser and login send identical user and password fields to different scripts, and both
     * replies are parsed as a list of Login.
     */
    @FormUrlEncoded
    @POST("profile/loginuser.php")
    fun loginuser(
            @Field(value = "user") phone: String,
            @Field(value = "password") pwd: String
    ): Observable<List<Login>>

    @FormUrlEncoded
    @POST("profile/login.php")
    fun login(
            @Field(value = "user") phone: String,
            @Field(value = "password") pwd: String
    ): Observable<List<Login>>

    @Multipart
    @POST("attendance/presence.php")
    fun presence(
            @Part(value = "key") key: RequestBody,
            @Part(value = "latitude") latitude: RequestBody,
            @Part(value = "longitude") longitude: RequestBody,
            @Part img: MultipartBody.Part
    ): Observable<List<User>>

    @FormUrlEncoded
    @POST("profile/signupuser.php")
    fun registeruser(
            @Field(value = "full_name") nama: String,
            @Field(value = "email") email: String,
            @Field(value = "phone_number") telpon: String,
            @Field(value = "password") password: String,
            @Field(value = "address") alamat: String
    ): Observable<Message>

    /**
     * All fifteen fields are non-null Strings, so this order must match the call in
     * UserRestModel.register; a swap would still compile and send values under the wrong names.
     */
    @FormUrlEncoded
    @POST("profile/signup.php")
    fun register(
            @Field(value = "type") type: String,
            @Field(value = "full_name") nama: String,
            @Field(value = "username") username: String,
            @Field(value = "email") email: String,
            @Field(value = "phone_number") telpon: String,
            @Field(value = "password") password: String,
            @Field(value = "address") alamat: String,
            @Field(value = "nik") nik: String,
            @Field(value = "ahliwaris") ahliwaris: String,
            @Field(value = "reff") reff: String,
            @Field(value = "plate") plate: String,
            @Field(value = "brand") brand: String,
            @Field(value = "color") color: String,
            @Field(value = "year") year: String,
            @Field(value = "id_area") id_area: String
    ): Observable<Message>

    /**
     * Same named text parts as updateProfileDriver plus an unnamed image part; the driver variant
     * posts to a different script with no image.
     */
    @Multipart
    @POST("settings/updateaccount.php")
    fun updateProfile(
            @Part(value = "key") key: RequestBody,
            @Part(value = "full_name") nama: RequestBody,
            @Part(value = "email") email: RequestBody,
            @Part(value = "phone_number") telpon: RequestBody,
            @Part(value = "address") alamat: RequestBody,
            @Part img: MultipartBody.Part
    ): Observable<Message>

    @Multipart
    @POST("settings/updateaccountdriver.php")
    fun updateProfileDriver(
        @Part(value = "key") key: RequestBody,
        @Part(value = "full_name") nama: RequestBody,
        @Part(value = "email") email: RequestBody,
        @Part(value = "phone_number") telpon: RequestBody,
        @Part(value = "address") alamat: RequestBody
    ): Observable<Message>


}
