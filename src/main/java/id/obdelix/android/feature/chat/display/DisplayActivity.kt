/*
 * Sets the layout and title, then hands the "img" extra straight to Glide; nothing else is read or
 * kept.
 */
package id.obdelix.android.feature.chat.display

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import id.obdelix.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_display.*

/**
 * Shows a post's picture whole: its address comes in the "img" extra.
 */
class DisplayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display)
        // The safe call skips the title when the theme gives no action bar.
        supportActionBar?.title = getString(R.string.title_image)
        GlideApp.with(this).load(intent.getStringExtra("img")).into(iv_image)
    }
}
