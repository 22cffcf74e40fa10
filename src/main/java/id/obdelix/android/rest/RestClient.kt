package id.obdelix.android.rest

import com.google.gson.JsonParser
import id.obdelix.android.App
import id.obdelix.android.R
import id.obdelix.android.rest.entity.RestException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit interfaces on the server address of the base_url setting. An answer that is
 * not 2xx becomes a RestException with the HTTP status and the "message" of its JSON body.
 */
object RestClient {

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            if (!response.isSuccessful) {
                val body = response.body?.string().orEmpty()
                val message = try {
                    JsonParser.parseString(body).asJsonObject.get("message").asString
                } catch (e: Exception) {
                    response.message
                }
                response.close()
                throw RestException(response.code, message)
            }
            response
        }
        .build()

    @JvmStatic
    fun <T> create(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(App.instance.getString(R.string.base_url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)
}
