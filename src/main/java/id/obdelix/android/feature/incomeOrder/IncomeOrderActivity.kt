/*
 * Shows an incoming order from the "id" and "type" string extras, with two buttons. The open
 * button starts DetailActivity for that id, reports RESULT_OK and closes. The close button reports
 * RESULT_CANCELED and closes. The up arrow closes without setting any result, so a caller waiting
 * for a result gets Android's default, RESULT_CANCELED.
 */
package id.obdelix.android.feature.incomeOrder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import id.obdelix.android.feature.book.detail.DetailActivity

/**
 * An order waiting for the driver: its number ("id") and kind ("type"). The driver opens it on
 * the tracking map, or leaves it for later.
 */
class IncomeOrderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_order)
        supportActionBar?.setTitle(R.string.lbl_income_order)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Null when the extra is absent; the view then shows empty text and DetailActivity
        // receives null under both keys.
        val id = intent.getStringExtra("id")
        findViewById<TextView>(R.id.tv_id).text = id
        findViewById<TextView>(R.id.tv_type).text = intent.getStringExtra("type")
        findViewById<TextView>(R.id.btn_open).setOnClickListener {
            val open = Intent(this, DetailActivity::class.java)
            // The same id goes under both "data" and "id", so DetailActivity can read it under
            // either key.
            open.putExtra("data", id)
            open.putExtra("id", id)
            startActivity(open)
            // The result has to be set before finish to reach a caller that started this screen
            // for a result.
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<TextView>(R.id.btn_close).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
