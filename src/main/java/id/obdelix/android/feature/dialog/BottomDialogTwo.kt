/*
 * Same picker pattern as BottomDialog, but rows are CheckedTextViews and the listener gets the
 * row's position instead of the code from setData. The content is set through setData before
 * showing. onCreateDialog expands the sheet through BottomDialog's shared onDialogShow, and
 * onViewCreated wires the close button and the list. ViewHolder.onItemClick reads the holder's
 * position at click time and ignores a tap when the holder has no position.
 */
package id.obdelix.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.obdelix.android.R
import id.obdelix.android.models.DialogModelTwo

/**
 * A bottom sheet that lists DialogModelTwo entries and marks the selected one. A tap hands the
 * entry and its position to the Listener, then closes the sheet.
 */
class BottomDialogTwo : BottomSheetDialogFragment() {
    /**
     * Null leaves every row unchecked.
     */
    private var selected: DialogModelTwo? = null
    private var code: Int = -1
    private var data: List<DialogModelTwo> = listOf()
    private var title: String? = ""
    private var mListener: Listener? = null

    companion object {
        fun newInstance(): BottomDialogTwo {
            val args = Bundle()
            val fragment = BottomDialogTwo()
            // The bundle stays empty; content arrives through setData.
            fragment.arguments = args
            return fragment
        }

        /**
         * Opens the sheet expanded, so a long list shows at once.
         */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) = BottomDialog.onDialogShow(dialogInterface)
    }

    interface Listener {
        fun onItemClickedTwo(data: DialogModelTwo, position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the host activity as the listener.
        val parent = parentFragment
        // Both casts are unchecked, so the chosen object must implement Listener, or attaching
        // throws ClassCastException.
        mListener = if (parent != null) parent as Listener else context as Listener
    }

    override fun onDetach() {
        // Cleared on detach. A later tap then only dismisses, because of the safe call in
        // onItemClick.
        mListener = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expanding waits for the show event, when the sheet's container exists.
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bottom_dialog_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = title
        // The close button only dismisses; the listener is not told.
        view.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = ItemAdapter()
    }

    /**
     * The entries to show; selected is marked, and may be null.
     */
    fun setData(title: String, code: Int, data: List<DialogModelTwo>, selected: DialogModelTwo?) {
        this.title = title
        this.code = code
        this.data = data
        this.selected = selected
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: CheckedTextView = itemView.findViewById(R.id.tv_name)

        companion object {
            @JvmStatic
            fun onItemClick(dialog: BottomDialogTwo, holder: ViewHolder, view: View) {
                // The position is read at click time rather than saved at bind time, so it stays
                // correct after the list changes.
                val position = holder.bindingAdapterPosition
                // With NO_POSITION, for example while the row is being removed, the tap is dropped
                // and the sheet stays open.
                if (position == RecyclerView.NO_POSITION) return
                dialog.mListener?.onItemClickedTwo(dialog.data[position], position)
                dialog.dismiss()
            }
        }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_dialog_two, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.name.text = item.value
            // Entries are matched by id: with a selected id of 5, only the entry whose id is 5 is
            // checked.
            holder.name.isChecked = selected != null && item.id == selected?.id
            holder.itemView.setOnClickListener { ViewHolder.onItemClick(this@BottomDialogTwo, holder, it) }
        }

        override fun getItemCount(): Int = data.size
    }
}
