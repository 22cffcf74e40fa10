/*
 * Hosts the home, account and news tabs as fragments in one container and switches between them by
 * show and hide, so each keeps its state once added; the order tab instead opens HistoryActivity.
 * Every tab change goes through replaceContent, which stores the chosen id in the presenter's
 * selectedIdMenu, and back-press handling reads that value. The chosen language is kept in the
 * Settings preferences under My_Lang, applied on each start by loadLocate, and a new choice
 * recreates the activity. The presenter drives the screen through the View methods, such as
 * setInfo for the photo and selectMenu for the bottom bar.
 */
package id.obdelix.android.feature.main

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.obdelix.android.R
import id.obdelix.android.base.BaseActivity
import id.obdelix.android.feature.history.main.HistoryActivity
import id.obdelix.android.feature.home.HomeFragment
import id.obdelix.android.feature.menu.MenuFragment
import id.obdelix.android.feature.news.NewsFragment
import id.obdelix.android.models.user.User
import id.obdelix.android.rest.entity.RestException
import id.obdelix.android.ui.ext.toast
import id.obdelix.android.utils.AppSession
import id.obdelix.android.utils.glide.GlideApp
import java.util.ArrayList
import java.util.Locale

class MainActivity : BaseActivity<MainPresenter, MainContract.View>(), MainContract.View,
    MenuFragment.MenuClick {

  /**
   * Holds the transaction most recently begun by replaceContent.
   */
  private var ft: FragmentTransaction? = null
  lateinit var mBtn: Button
  /**
   * True during the two seconds after a first back press on the home tab.
   */
  private var isPressTwice = false
  private var myRunnable: Runnable? = null

  private var menuFragment = MenuFragment.newInstance()
  private var homeFragment = HomeFragment.newInstance()
  private var newsFragment = NewsFragment.newInstance()
  private var appSession = AppSession()
  private var handler: Handler = Handler()

  /**
   * Only fragments already added to the container are hidden; one never shown is skipped.
   */
  private fun hideFragment(transaction: FragmentTransaction, fragment: Fragment) {
    if (fragment.isAdded) {
      transaction.hide(fragment)
    }
  }

  /**
   * A missing or empty saved language leaves the system locale in place.
   */
  private fun loadLocate() {
    val sharedPref = getSharedPreferences("Settings", Context.MODE_PRIVATE)
    val language = sharedPref.getString("My_Lang", "")
    if (!language.isNullOrEmpty()) {
      setLocate(language)
    }
  }

  private fun renderView() {
    // The notification permission is requested at runtime only on Android 13 and later; older
    // versions have no prompt here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(
          this,
          Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        ActivityCompat.requestPermissions(
          this,
          arrayOf(Manifest.permission.POST_NOTIFICATIONS),
          1
        )
      }
    }

    loadLocate()

    findViewById<ImageView>(R.id.et_photo).setOnClickListener {
      handleScreenClick(this, it)
    }
    findViewById<TextView>(R.id.toolbar_logo).setOnClickListener {
      handleViewClick(this, it)
    }
    findViewById<TextView>(R.id.et_lang).setOnClickListener {
      handleViewClick(this, it)
    }

    // Returns true for every item, so the bar marks any tapped item as selected, the order item
    // included.
    val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
      when (item.itemId) {
        R.id.navigation_home -> replaceContent(R.id.navigation_home)
        R.id.navigation_order -> replaceContent(R.id.navigation_order)
        R.id.navigation_news -> replaceContent(R.id.navigation_news)
        R.id.navigation_account -> replaceContent(R.id.navigation_account)
      }
      true
    }
    findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    // A null tint list keeps the icons in their own colours instead of tinting them.
    findViewById<BottomNavigationView>(R.id.bottomBar).itemIconTintList = null
  }

  private fun replaceContent(menuId: Int) {
    ft = supportFragmentManager.beginTransaction()
    // The id is stored before the switch, so choosing order is also recorded; a later back press
    // then finds a non-home id and returns to the home tab.
    getPresenter()?.selectedIdMenu = menuId
    when (menuId) {
      // Home shows the logo bar and hides the text title and language button, and the action bar
      // is left flat with no title or up button.
      R.id.navigation_home -> {
        findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title_home).visibility = View.GONE
        findViewById<TextView>(R.id.et_lang).visibility = View.GONE
        supportActionBar?.let {
          it.setHomeButtonEnabled(false)
          it.setDisplayHomeAsUpEnabled(false)
          it.setDisplayShowHomeEnabled(false)
          it.title = ""
          it.elevation = 0f
          it.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
        }
        // A fragment is added on its first visit and only shown afterwards, which keeps its views
        // and data between tab changes.
        if (homeFragment.isAdded) {
          ft!!.show(homeFragment)
        } else {
          ft!!.add(R.id.fragment_container, homeFragment)
        }
        ft!!.commit()
        hideFragment(ft!!, menuFragment)
        hideFragment(ft!!, newsFragment)
      }
      R.id.navigation_account -> {
        findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
        findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
        findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.account)
        if (menuFragment.isAdded) {
          ft!!.show(menuFragment)
        } else {
          ft!!.add(R.id.fragment_container, menuFragment)
        }
        ft!!.commit()
        hideFragment(ft!!, homeFragment)
        hideFragment(ft!!, newsFragment)
      }
      R.id.navigation_news -> {
        findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
        findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
        findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.tab_news)
        if (newsFragment.isAdded) {
          ft!!.show(newsFragment)
        } else {
          ft!!.add(R.id.fragment_container, newsFragment)
        }
        ft!!.commit()
        hideFragment(ft!!, homeFragment)
        hideFragment(ft!!, menuFragment)
      }
      R.id.navigation_order -> {
        startActivity(Intent(this, HistoryActivity::class.java))
      }
      else -> {
        // Any id not listed falls back to the home fragment, titled with the app name.
        findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
        findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
        findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.app_name)
        if (homeFragment.isAdded) {
          ft!!.show(homeFragment)
        } else {
          ft!!.add(R.id.fragment_container, homeFragment)
        }
        ft!!.commit()
        hideFragment(ft!!, menuFragment)
        hideFragment(ft!!, newsFragment)
      }
    }
  }

  /**Create method yang harus menghasilkan presenternya*/
  override fun createPresenter() = MainPresenter(this, this)

  /**Create method yang harus menyediakan layoutnya*/
  override fun createLayout() = R.layout.activity_main

  /**Startingup activity dengan parameter bundle*/
  override fun startingUpActivity(bundle: Bundle?) {
    // Listeners and the locale are set before the presenter starts, so its calls to selectMenu or
    // setInfo find the views wired.
    // After recreate() the fragment manager has restored the tabs, so those are the ones shown.
    supportFragmentManager.fragments.forEach {
      when (it) { is HomeFragment -> homeFragment = it; is MenuFragment -> menuFragment = it; is NewsFragment -> newsFragment = it }
    }
    renderView()
    getPresenter()?.onViewCreated()
  }

  override fun searchFood() {
  }

  /**
   * The locale becomes the JVM default and is pushed into the base context's resources, then saved
   * so loadLocate reapplies it on the next start; "in" is Java's code for Indonesian.
   */
  private fun setLocate(lang: String) {
    val locale = Locale(lang)
    Locale.setDefault(locale)
    val config = Configuration()
    config.locale = locale
    baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

    val editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
    editor.putString("My_Lang", lang)
    editor.apply()
  }

  private fun showChangeLang() {
    val listItems = arrayOf("English", "Indonesia")
    val mBuilder = AlertDialog.Builder(this)
    mBuilder.setTitle(getString(R.string.change_language))
    // Checked item -1 starts with no language selected; the tapped index goes to
    // onMainDialogClick, where 0 means English and 1 Indonesian.
    mBuilder.setSingleChoiceItems(listItems, -1) { dialog, which ->
      onMainDialogClick(this, dialog, which)
    }
    val mDialog = mBuilder.create()
    mDialog.show()
  }
  override fun loadStore() {
    // Reloads only if the home fragment has been added; before the first visit to home nothing
    // happens.
    if (homeFragment.isAdded) {
      homeFragment.reloadData()
    }
  }

  override fun setInfo(user: User) {
    val img = user.img
    // The same drawable serves as placeholder while loading and as fallback on error, and the
    // image is centre-cropped before being cut to a circle.
    GlideApp.with(this)
      .load(img)
      .error(R.drawable.id_face)
      .placeholder(R.drawable.id_face)
      .transform(CenterCrop(), CircleCrop())
      .into(findViewById<ImageView>(R.id.et_photo))
  }

  override fun setSettings(img: String) {
  }

  override fun openCS() {
    val numbers = ArrayList<String?>()
    numbers.add("order_queries")
  }

  override fun selectMenu(menuId: Int) {
    // Setting the selected item runs the navigation listener, so this reaches replaceContent the
    // same way a tap does.
    findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = menuId
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The presenter is told after the activity's own teardown.
    getPresenter()?.onDestroy()
  }

  override fun showErrorMessage(code: Int, msg: String) {
    // Three server codes send the user to another screen (login again, maintenance, update); any
    // other code is only toasted.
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
    when (item.itemId) {
      R.id.action_language -> {
        showChangeLang()
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    // On home, a first press sets isPressTwice and toasts; a second press within 2000 ms finishes
    // every activity in the task. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
    // and 2.5 s only toast twice. On any other tab, back returns to home instead.
    if (getPresenter()?.selectedIdMenu in arrayOf(R.id.navigation_home)) {
      if (isPressTwice) {
        finishAffinity()
      } else {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
          handler.removeCallbacks(it)
        }
        isPressTwice = true
        toast(this, "Click again to exit")
        Handler().postDelayed(
          {
            isPressTwice = false
          }, 2000
        )
      }
    } else {
      selectMenu(R.id.navigation_home)
    }
  }

  companion object {
    /** The photo opens the account tab. */
    @JvmStatic
    fun handleScreenClick(activity: MainActivity, view: View) {
      with(activity) {
        // Calls replaceContent directly, not through the bottom bar, so the bar's selected item is
        // left unchanged.
        replaceContent(R.id.navigation_account)
      }
    }

    /** The logo searches; the language button offers the languages. */
    @JvmStatic
    fun handleViewClick(activity: MainActivity, view: View) {
      with(activity) {
        // Any view other than the logo opens the language dialog.
        if (view.id == R.id.toolbar_logo) {
          searchFood()
        } else {
          showChangeLang()
        }
      }
    }

    /** The language list: the chosen one is kept and the screen is built again in it. */
    @JvmStatic
    fun onMainDialogClick(activity: MainActivity, dialog: DialogInterface, which: Int) {
      with(activity) {
        // Any other index sets nothing, but the dialog is still dismissed.
        when (which) {
          0 -> {
            setLocate("en")
            recreate()
          }
          1 -> {
            setLocate("in")
            recreate()
          }
        }
        dialog.dismiss()
      }
    }
  }
}
