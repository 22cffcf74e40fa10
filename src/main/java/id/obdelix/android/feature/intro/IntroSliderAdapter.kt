/*
 * Shows a fixed list of intro slides in a RecyclerView, one item per slide. Each new holder
 * inflates the slide item layout and looks up its title, description and icon views once. Binding
 * copies one slide's values into those views, so a recycled holder simply shows whichever slide it
 * is rebound to.
 */
package id.obdelix.android.feature.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.obdelix.android.R

class IntroSliderAdapter(private val introSlide: List<IntroSlide>): RecyclerView.Adapter<IntroSliderAdapter.IntroSlideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroSlideViewHolder {
        return IntroSlideViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.slide_item_container,
                parent, false)
        )
    }

    override fun onBindViewHolder(holder: IntroSlideViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the index stays inside the
        // list.
        holder.bind(introSlide[position])
    }

    override fun getItemCount(): Int {
        return introSlide.size
    }

    inner class IntroSlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups run once per holder, not on every bind, and the views are reused when the
         * holder is recycled.
         */
        private val textTitle: TextView = itemView.findViewById(R.id.textTitle)
        private val textDescription: TextView = itemView.findViewById(R.id.textDescription)
        private val imageIcon: ImageView = itemView.findViewById(R.id.imageSlideIcon)

        fun bind(introSlide: IntroSlide) {
            textTitle.text = introSlide.title
            textDescription.text = introSlide.descriptor
            imageIcon.setImageResource(introSlide.icon)
        }
    }


}
