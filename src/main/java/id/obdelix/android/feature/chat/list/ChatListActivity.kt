/*
 * Sets up the chat page and wires its posting row to a static click handler that starts the feed.
 */
package id.obdelix.android.feature.chat.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import id.obdelix.android.R
import id.obdelix.android.feature.chat.posting.list.PostingListActivity
import kotlinx.android.synthetic.main.activity_chat_list.*

/**
 * The chat page: it leads to the posting feed.
 */
class ChatListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_list)
        supportActionBar?.title = getString(R.string.title_chat)
        // The row passes this activity and the clicked view to the companion handler, which uses
        // only the activity.
        ll_posting.setOnClickListener { handleScreenClick(this, it) }
    }

    companion object {
        /** The posting row opens the feed. */
        @JvmStatic
        fun handleScreenClick(activity: ChatListActivity, @Suppress("UNUSED_PARAMETER") v: View) {
            // The feed starts with no extras, and this page is not finished, so it stays on the
            // back stack.
            activity.startActivity(Intent(activity, PostingListActivity::class.java))
        }
    }
}
