/*
 * Declares a GET for the verification list and a multipart upload that sends key and type as text
 * parts, with one photo as a file part.
 */
package id.obdelix.android.models.verify

import id.obdelix.android.models.Message
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface VerifyRestInterface {

    @GET("verify/list.php")
    fun gets(@Query("key") key: String): Observable<List<Verify>>

    @Multipart
    @POST("verify/insert.php")
    fun add(@Part("key") key: RequestBody,
            @Part("type") type: RequestBody,
            @Part img: MultipartBody.Part): Observable<Message>
}
