/*
 * Declares the feed calls: a GET for the post list, a multipart upload for a new post, and
 * form-encoded POSTs for like and report, the last two answering with a Message.
 */
package id.obdelix.android.models.chat

import id.obdelix.android.models.Message
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ChatRestInterface {

    @GET("posting/list.php")
    fun gets(@Query("key") key: String): Observable<List<Chat>>

    /**
     * key and detail go as named text parts. img carries its own part name and file body, as
     * MultipartBody.Part requires.
     */
    @Multipart
    @POST("posting/insert.php")
    fun add(@Part("key") key: RequestBody,
            @Part("detail") detail: RequestBody,
            @Part img: MultipartBody.Part): Observable<Message>

    @FormUrlEncoded
    @POST("posting/like.php")
    fun like(@Field("key") key: String,
             @Field("id") id: String): Observable<Message>

    @FormUrlEncoded
    @POST("posting/report.php")
    fun report(@Field("key") key: String,
               @Field("id") id: String,
               @Field("reason") reason: String): Observable<Message>
}
