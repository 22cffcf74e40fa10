/*
 * Reads a single News from the intent's serializable "data" extra. It puts the title in the action
 * bar and in the title view, fills the date and detail views, and loads the picture with
 * ic_ridelitle as placeholder and error image. The up arrow closes the screen.
 */
package id.obdelix.android.feature.hotNews.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import id.obdelix.android.models.news.News
import id.obdelix.android.utils.glide.GlideApp

/**
 * One news item, handed over whole under "data": its picture, title, date and text.
 */
class ViewNewsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_news)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra gives null, and every view then receives null through the safe calls.
        val news = intent.getSerializableExtra("data") as News?
        supportActionBar?.title = news?.title
        findViewById<TextView>(R.id.tv_title).text = news?.title
        findViewById<TextView>(R.id.tv_date).text = news?.date
        findViewById<TextView>(R.id.tv_detail).text = news?.detail
        GlideApp.with(this)
            .load(news?.img)
            .error(R.drawable.ic_ridelitle)
            .placeholder(R.drawable.ic_ridelitle)
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in onCreate, and finishing returns to whatever
        // started this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
