/*
 * A bottom sheet with Filter and Reset buttons. onAttach looks for the Listener in the parent
 * fragment, then in a fragment beside it in the same fragment manager, then in the host context,
 * in that order; onDetach clears it. The static click handlers find the sheet again from the
 * clicked view with FragmentManager.findFragment, so they only need the view.
 */
package id.obdelix.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.obdelix.android.R

/**
 * The transaction filter sheet: Filter reloads the caller's data, Reset closes the sheet as it
 * is.
 */
class TransactionDialog : BottomSheetDialogFragment() {

    /**
     * Null when no candidate implements Listener. Filter then only closes the sheet.
     */
    private var mListener: Listener? = null

    interface Listener {
        fun reloadData()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionDialog {
            val args = Bundle()
            val fragment = TransactionDialog()
            fragment.arguments = args
            return fragment
        }

        /** Opens the sheet expanded. */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) = BottomDialog.onDialogShow(dialogInterface)

        /** Filter: the caller reloads its data; the sheet holding the button closes. */
        @JvmStatic
        fun onFilterClick(view: View) {
            // findFragment throws IllegalStateException for a view outside any fragment. These
            // handlers are only attached to buttons inside this sheet's view.
            with(FragmentManager.findFragment<TransactionDialog>(view)) {
                dismiss()
                // This runs after dismiss. dismiss removes the sheet through a fragment
                // transaction, so mListener is still set at this point.
                mListener?.reloadData()
            }
        }

        /** Reset: the sheet holding the button closes as it is. */
        @JvmStatic
        fun onResetClick(view: View) {
            FragmentManager.findFragment<TransactionDialog>(view).dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The search among fragments beside this one covers a sheet shown on the activity's
        // fragment manager by a fragment that is the real listener. The as? casts give null
        // instead of throwing.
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
        inflater.inflate(R.layout.dialog_transaction_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_filter).setOnClickListener { onFilterClick(it) }
        view.findViewById<View>(R.id.btn_reset).setOnClickListener { onResetClick(it) }
    }
}
