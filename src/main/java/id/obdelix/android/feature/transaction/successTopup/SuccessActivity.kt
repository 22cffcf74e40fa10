package id.obdelix.android.feature.transaction.successTopup

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import kotlinx.android.synthetic.main.activity_success.*

/**
 * Tells that a top-up was placed and shows its invoice number, the "data" extra.
 */
class SuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)
        supportActionBar?.title = getString(R.string.title_success_topup)
        tv_invoice.text = intent.getStringExtra("data")
        btn_close.setOnClickListener { handleViewClick(this, it) }
    }

    companion object {
        /** The OK button closes the page. */
        @JvmStatic
        fun handleViewClick(activity: SuccessActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            activity.finish()
        }
    }
}
