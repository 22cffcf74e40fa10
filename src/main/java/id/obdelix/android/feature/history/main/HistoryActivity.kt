package id.obdelix.android.feature.history.main

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R

/**
 * The order tab's page. The app has no call that lists past orders; the page says where the
 * current ones are.
 */
class HistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.lbl_orders_on_home)
            setPadding(32, 32, 32, 32)
        })
        supportActionBar?.setTitle(R.string.lbl_order_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
