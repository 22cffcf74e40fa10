/*
 * Screen side of the ID card feature. BaseActivity builds an IdCardPresenter on it, and
 * startingUpActivity asks that presenter to fetch the profile. The presenter answers through
 * setProfile or showErrorMessage. Error codes choose between restarting login, the maintenance
 * screen, the update screen and a plain toast. onDestroy passes on to the presenter so that a
 * request still running is disposed.
 */
package id.obdelix.android.feature.idCard

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.models.user.User
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.glide.GlideApp

/**
 * The driver's ID card: photo, name, phone, email and address from the server's profile.
 */
class IdCardActivity : BaseActivity<IdCardPresenter, IdCardContract.View>(), IdCardContract.View {

    /**
     * The activity passes itself both as the Context and as the View, and the presenter keeps both
     * references.
     */
    override fun createPresenter() = IdCardPresenter(this, this)

    override fun createLayout() = R.layout.activity_id_card

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.lbl_id_card)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The safe call skips the request when presenter is null.
        presenter?.onViewCreated()
    }

    /**
     * Receives the first user from the presenter's list. The photo is center-cropped and then
     * given corners of radius 8 pixels, and id_face stands in while it loads or when loading
     * fails.
     */
    override fun setProfile(user: User) {
        findViewById<TextView>(R.id.tv_name).text = user.full_name
        findViewById<TextView>(R.id.tv_phone).text = user.phone_number
        findViewById<TextView>(R.id.tv_email).text = user.email
        findViewById<TextView>(R.id.tv_address).text = user.address
        GlideApp.with(this)
            .load(user.img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun showErrorMessage(code: Int, msg: String) {
        // Three codes send the user to another screen. Every other code, including the 999 used
        // for failures that are not REST errors, only raises a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, msg)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's onDestroy disposes the pending request, so a late answer does not reach
        // this destroyed screen.
        presenter?.onDestroy()
    }
}
