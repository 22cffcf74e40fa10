/*
 * Wires the update screen: both buttons go through handleScreenClick, which picks the action by
 * view id. startingUpActivity tells UpdatePresenter the view is ready once the listeners are set.
 */
package id.obdelix.android.feature.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.google.android.material.button.MaterialButton
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity

/**
 * Opened by the base class when the server answers that this version of the app is too old. The
 * button opens the app's store listing; close leaves the screen.
 */
class UpdateActivity : BaseActivity<UpdatePresenter, UpdateContract.View>(), UpdateContract.View {

    override fun createLayout(): Int {
        return R.layout.activity_update
    }

    override fun createPresenter(): UpdatePresenter {
        return UpdatePresenter(this, this)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.title = getString(R.string.update_title)
        findViewById<MaterialButton>(R.id.btn_update).setOnClickListener { handleScreenClick(this, it) }
        findViewById<MaterialButton>(R.id.btn_close).setOnClickListener { handleScreenClick(this, it) }
        // Called last, after both listeners exist.
        presenter?.onViewCreated()
    }

    override fun onClose() {
        finish()
    }

    override fun openPlaystore() {
        try {
            // The market: address opens the installed store app; when no activity handles it,
            // startActivity throws ActivityNotFoundException and the web listing opens instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    companion object {

        @JvmStatic
        fun handleScreenClick(activity: UpdateActivity, view: View) {
            // Any view other than btn_update, including btn_close, closes the screen.
            if (view.id == R.id.btn_update) activity.openPlaystore() else activity.onClose()
        }
    }
}
