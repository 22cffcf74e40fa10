package id.obdelix.android.feature.transaction.successTopup

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import kotlinx.android.synthetic.main.activity_success.*

/**
 * Tells that a top-up was placed, or with the "order" extra an order, and shows its invoice number,
 * the "data" extra.
 */
class SuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)
        if (intent.getBooleanExtra("order", false)) {
            tv_title.setText(R.string.title_success_order)
            tv_message.setText(R.string.lbl_success_order)
        }
        supportActionBar?.title = tv_title.text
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
