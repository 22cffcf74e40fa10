/*
 * Builds the account tab from local data only. It decodes the login JSON kept in AppSession into a
 * User for the name and a circular photo, with no server call. The order entry asks the host to
 * switch tabs through MenuClick. Logout goes through MainActivity's presenter. Both taps do
 * nothing when the host activity is not of the matching type.
 */
package id.obdelix.android.feature.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.Gson
import id.obdelix.android.R
import id.obdelix.android.feature.main.MainActivity
import id.obdelix.android.models.user.User
import id.obdelix.android.utils.AppSession
import id.obdelix.android.utils.glide.GlideApp

/**
 * The account tab: the name and photo kept at login, the order history and the logout.
 */
class MenuFragment : Fragment() {

    /**
     * What the account tab asks of the screen that hosts it.
     */
    interface MenuClick {
        /**
         * Receives a menu item id; the order entry passes R.id.navigation_order.
         */
        fun selectMenu(idMenu: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no stored login the user is null, and the name view receives null.
        val user = AppSession().getLogin(requireContext())?.let { Gson().fromJson(it, User::class.java) }
        view.findViewById<TextView>(R.id.tv_name).text = user?.full_name
        // The photo is center-cropped and then cut to a circle, with id_face while loading or on
        // failure.
        GlideApp.with(requireContext())
            .load(user?.img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(view.findViewById<ImageView>(R.id.iv_photo))
        view.findViewById<View>(R.id.menu_order).setOnClickListener {
            (activity as? MenuClick)?.selectMenu(R.id.navigation_order)
        }
        view.findViewById<View>(R.id.menu_logout).setOnClickListener {
            (activity as? MainActivity)?.getPresenter()?.onLogout()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MenuFragment {
            val fragment = MenuFragment()
            // The bundle is empty, so arguments is non-null even though no keys are read.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
