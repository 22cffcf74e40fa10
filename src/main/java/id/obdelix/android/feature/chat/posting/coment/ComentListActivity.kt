/*
 * Fills the comment page's header from the Chat passed in "data": name, date, text, a round author
 * photo and, when there is one, the post picture.
 */
package id.obdelix.android.feature.chat.posting.coment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.obdelix.android.R
import id.obdelix.android.models.chat.Chat
import id.obdelix.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_coment_list.*

/**
 * The comments page of a post: shows the post handed in the "data" extra.
 */
class ComentListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coment_list)
        supportActionBar?.title = getString(R.string.title_coment)
        // If the extra is missing or not a Chat, the safe cast yields null and the method returns,
        // leaving the views as the layout defines them.
        val data = intent.getSerializableExtra("data") as? Chat ?: return
        tv_name.text = data.full_name
        tv_date.text = data.date
        tv_detail.text = data.detail
        GlideApp.with(this)
            .load(data.img)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .transform(CenterCrop(), CircleCrop())
            .into(iv_photo)
        // Only a non-empty detail_images makes iv_images visible; otherwise its visibility stays
        // as set in the layout.
        if (!data.detail_images.isNullOrEmpty()) {
            iv_images.visibility = View.VISIBLE
            GlideApp.with(this).load(data.detail_images).into(iv_images)
        }
    }
}
