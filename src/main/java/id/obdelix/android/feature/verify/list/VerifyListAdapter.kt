/*
 * Adapter for the verification list: it holds Verify items in listProduct and binds each one to a
 * row with four images (face, ID card, driver license, vehicle). Items are added only by appending
 * through setItems, and clearAdapter is the only way to remove them, so callers clear before a
 * reload. Each image falls back to a bundled drawable when its field is null or the load fails.
 */
package id.obdelix.android.feature.verify.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.obdelix.android.R
import id.obdelix.android.models.verify.Verify
import id.obdelix.android.utils.glide.GlideApp

class VerifyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = mutableListOf<Verify>()

    /**
     * Set by the activity; the interface declares no methods, so the adapter never calls it.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_list_verify_data, parent, false))



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {

            holder.bindData(listProduct[position], position)
        }
    }

    override fun getItemCount(): Int = listProduct.count()

    fun setItems(items: List<Verify>?) {
        // The insert notification starts at the old count: with 3 items and 2 added, positions 3
        // and 4 are announced. items must be non-null, because a null list skips addAll but then
        // throws at items!!.
        val count=itemCount
        items?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(count,items!!.size)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val idCardIv = itemView.findViewById<ImageView>(R.id.iv_photo)
        private val licenseIv = itemView.findViewById<ImageView>(R.id.iv_photo1)
        private val vehicleIv = itemView.findViewById<ImageView>(R.id.iv_photo2)
        private val imageFace = itemView.findViewById<ImageView>(R.id.iv_face)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Verify, pos: Int) {
            //--------------------------------------------------------profile
            if (data.img==null)
            // The face is center-cropped, then circle-cropped; a null img loads the bundled
            // drawable directly, otherwise the same drawable serves as placeholder while loading
            // and as fallback on error.
            GlideApp.with(itemView.context)
                .load(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(imageFace)
            else GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.id_face)
                .placeholder(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(imageFace)


            //------------------------------------------------------ id card-------------------------------
            if (data.id_card==null)
                // The document images follow the same null-or-URL fallback pattern, center-cropped
                // with corners rounded by 8 pixels.
                GlideApp.with(itemView.context)
                    .load(R.drawable.id_card)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(idCardIv)
            else GlideApp.with(itemView.context)
                    .load(data.id_card)
                    .error(R.drawable.id_card)
                    .placeholder(R.drawable.id_card)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(idCardIv)


//------------------------------------------------------ driver license-------------------------------
            if (data.driver_license==null)
                GlideApp.with(itemView.context)
                    .load(R.drawable.driver_lisenc)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(licenseIv)
            else GlideApp.with(itemView.context)
                    .load(data.driver_license)
                    .error(R.drawable.driver_lisenc)
                    .placeholder(R.drawable.driver_lisenc)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(licenseIv)

//------------------------------------------------------ vehicle photo-------------------------------
            if (data.vehicle_photo==null)
                GlideApp.with(itemView.context)
                    .load(R.drawable.vehicle_photo)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(vehicleIv)
            else GlideApp.with(itemView.context)
                    .load(data.vehicle_photo)
                    .error(R.drawable.vehicle_photo)
                    .placeholder(R.drawable.vehicle_photo)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(vehicleIv)
        }
    }

    /**
     * Declares no methods; VerifyListActivity assigns an empty implementation.
     */
    interface ItemClickCallback {

    }

}
