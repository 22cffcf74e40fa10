/*
 * Bottom-sheet list picker. The caller creates it with newInstance, fills the title, request code,
 * entries and current choice through setData, then shows it. onCreateDialog hooks onDialogShow so
 * the sheet opens fully expanded. onViewCreated binds the title, the close button and a
 * RecyclerView backed by ItemAdapter. A tapped row goes through ViewHolder.onItemClick to the
 * Listener chosen in onAttach. Everything setData stores lives only in fields, not in the
 * arguments bundle.
 */
package id.obdelix.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.obdelix.android.R
import id.obdelix.android.models.DialogModel

/**
 * A list picker in a bottom sheet. A tapped row goes to the listener with the code given in
 * setData, then the sheet closes. The listener is the parent fragment, else the host activity.
 */
class BottomDialog : BottomSheetDialogFragment() {
    /**
     * If setData is never called, the sheet shows an empty title and no rows, and it would report
     * code 0.
     */
    private var title: String? = ""
    private var code: Int = 0
    private var data: List<DialogModel> = listOf()
    /**
     * Null means no row is highlighted.
     */
    private var selected: DialogModel? = null
    private var mListener: Listener? = null

    companion object {
        fun newInstance(): BottomDialog {
            val fragment = BottomDialog()
            // The bundle stays empty; all content arrives through setData.
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Opens the sheet expanded, so the whole list shows.
         */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) {
            // Finds the sheet's container by the Material library's id. If the container is
            // missing, the sheet keeps its default state.
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * The close button.
         */
        @JvmStatic
        fun handleViewClick(dialog: BottomDialog, view: View) {
            dialog.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Whichever of the two is used must implement Listener, or this cast throws
        // ClassCastException.
        mListener = (parentFragment ?: context) as Listener
    }

    override fun onDetach() {
        // Cleared so that a tap after detach notifies no one.
        mListener = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expanding waits for the show event, because the sheet's container only exists once the
        // dialog is showing.
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<View>(R.id.btn_close).setOnClickListener { handleViewClick(this, it) }
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = ItemAdapter()
    }

    /**
     * Must run before the view is created, because onViewCreated and the adapter read these
     * fields. The caller's list reference is kept as it is.
     */
    fun setData(title: String, code: Int, data: List<DialogModel>, selected: DialogModel?) {
        this.title = title
        this.code = code
        this.data = data
        this.selected = selected
    }

    interface Listener {
        fun onItemClicked(data: DialogModel, code: Int)
    }

    inner class ItemAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_dialog, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows are matched to the choice by id, not by identity. For example, a selected entry
            // with id 3 highlights the row whose id is 3, even if that row is a different object.
            val item = data[position]
            // The current choice is shown in bold and in the primary colour.
            val isSelected = selected != null && selected?.id == item.id
            holder.value.text = item.value
            holder.value.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            holder.value.setTextColor(ContextCompat.getColor(holder.itemView.context,
                if (isSelected) R.color.colorPrimaryDark else android.R.color.black))
            // The click listener is set again on each bind, so a recycled holder always reports
            // the row it shows now.
            holder.itemView.setOnClickListener { ViewHolder.onItemClick(this@BottomDialog, holder, it) }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val value: TextView = view.findViewById(R.id.tv_value)

        companion object {
            /**
             * Hands the row's item to the listener, then closes the sheet.
             */
            @JvmStatic
            fun onItemClick(dialog: BottomDialog, holder: ViewHolder, view: View) {
                // The position is read at click time. The item and the code from setData reach the
                // listener before dismiss runs.
                dialog.mListener?.onItemClicked(dialog.data[holder.adapterPosition], dialog.code)
                dialog.dismiss()
            }
        }
    }
}
