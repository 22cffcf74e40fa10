package id.obdelix.android.feature.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import id.obdelix.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_webview.*

/**
 * Shows a web page: the title and the address come in the AppConstant.Webview extras.
 */
class WebViewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        supportActionBar?.title = intent.getStringExtra(AppConstant.Webview.TITLE)
        // Payment pages need scripts, and their links stay in this page.
        wv_content.settings.javaScriptEnabled = true
        wv_content.webViewClient = WebViewClient()
        wv_content.loadUrl(intent.getStringExtra(AppConstant.Webview.URL) ?: "")
    }
}
