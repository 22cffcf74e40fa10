package id.obdelix.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.obdelix.android.R
import id.obdelix.android.feature.main.MainActivity

/**
 * The home screen's fast menu: vehicle verification, pick a point, log out and close.
 */
class MenuDialog : BottomSheetDialogFragment() {

    private var mListener: Listener? = null

    /**
     * The home screen's pages that the menu opens.
     */
    interface Listener {
        fun setVerify()
        fun openPoint()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MenuDialog {
            val args = Bundle()
            val fragment = MenuDialog()
            fragment.arguments = args
            return fragment
        }

        /** Opens the sheet expanded. */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) = BottomDialog.onDialogShow(dialogInterface)

        /** The verify and point buttons: each opens its page of the home screen. */
        @JvmStatic
        fun handleScreenClick(dialog: MenuDialog, view: View) {
            dialog.dismiss()
            if (view.id == R.id.btn_verify) dialog.mListener?.setVerify() else dialog.mListener?.openPoint()
        }

        @JvmStatic
        fun onCloseClick(dialog: MenuDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * The main screen's presenter clears the session and returns to login.
         */
        @JvmStatic
        fun onLogoutClick(dialog: MenuDialog, view: View) {
            dialog.dismiss()
            (dialog.activity as? MainActivity)?.getPresenter()?.onLogout()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The home screen shows this menu on the activity's fragment manager, so the listener is
        // the parent fragment, else a fragment beside it, else the activity.
        mListener = parentFragment as? Listener
            ?: parentFragmentManager.fragments.firstOrNull { it is Listener } as? Listener
            ?: context as? Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_fast_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_verify).setOnClickListener { handleScreenClick(this, it) }
        view.findViewById<View>(R.id.btn_point).setOnClickListener { handleScreenClick(this, it) }
        view.findViewById<View>(R.id.btn_logout).setOnClickListener { onLogoutClick(this, it) }
        view.findViewById<View>(R.id.close_btn).setOnClickListener { onCloseClick(this, it) }
    }
}
