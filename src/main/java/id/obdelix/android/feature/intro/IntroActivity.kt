/*
 * Chooses the first screen. With a non-empty session token it opens MainActivity and finishes
 * before any layout is set. Otherwise it shows three slides in a ViewPager2. A page-change
 * callback relabels the single button on the last slide. The button's handler either moves one
 * slide forward or opens LoginDriverActivity.
 */
package id.obdelix.android.feature.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import id.obdelix.android.R
import id.obdelix.android.feature.loginDriver.LoginDriverActivity
import id.obdelix.android.feature.main.MainActivity
import id.obdelix.android.utils.AppSession

/**
 * The launcher. A stored session token goes straight to the main screen; otherwise the intro
 * slides are shown, and the button on the last one leads to the login screen.
 */
class IntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isNullOrEmpty treats a missing token and an empty one alike, and both lead to the
        // slides.
        if (!AppSession().getToken(this).isNullOrEmpty()) {
            openPage(MainActivity::class.java)
            // The return stops onCreate before setContentView, so the finishing activity never
            // inflates the intro layout.
            return
        }
        setContentView(R.layout.activity_intro)
        val viewPager = findViewById<ViewPager2>(R.id.introSliderViewPager)
        viewPager.adapter = IntroSliderAdapter(
            listOf(
                IntroSlide(getString(R.string.intro_title_orders), getString(R.string.intro_desc_orders), R.drawable.ic_intro_orders),
                IntroSlide(getString(R.string.intro_title_map), getString(R.string.intro_desc_map), R.drawable.ic_intro_map),
                IntroSlide(getString(R.string.intro_title_wallet), getString(R.string.intro_desc_wallet), R.drawable.ic_intro_wallet)
            )
        )
        // The same button serves as next and as start; only its label and the current page decide
        // what a tap does.
        val button = findViewById<MaterialButton>(R.id.btn_next)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // With three slides, position 2 equals itemCount minus 1 and gets intro_start,
                // while positions 0 and 1 get intro_next.
                button.setText(if (position == viewPager.adapter!!.itemCount - 1) R.string.intro_start else R.string.intro_next)
            }
        })
        button.setOnClickListener { handleViewClick(this, it) }
    }

    /**
     * Finishing right after starting keeps the intro out of the back stack for both destinations.
     */
    private fun openPage(page: Class<*>) {
        startActivity(Intent(this, page))
        finish()
    }

    companion object {

        /**
         * Next slide, or the login screen after the last one.
         */
        @JvmStatic
        fun handleViewClick(activity: IntroActivity, view: View) {
            val viewPager = activity.findViewById<ViewPager2>(R.id.introSliderViewPager)
            // From index 1 of three slides, 2 < 3, so the pager advances to index 2. From index 2,
            // 3 < 3 fails, so the login screen opens.
            if (viewPager.currentItem + 1 < viewPager.adapter!!.itemCount) {
                // Setting currentItem moves the pager one page, and the page callback then updates
                // the button label.
                viewPager.currentItem += 1
            } else {
                activity.openPage(LoginDriverActivity::class.java)
            }
        }
    }
}
