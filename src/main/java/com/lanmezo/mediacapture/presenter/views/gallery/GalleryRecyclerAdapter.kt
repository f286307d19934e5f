package com.lanmezo.mediacapture.presenter.views.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.pratik.extensions.load

class GalleryRecyclerAdapter : ListAdapter<Media, GalleryRecyclerAdapter.ViewHolder>(DiffCallback()) {

    var onItemClickListener: ((Media) -> Unit)? = null

    /**
     * Holds the adapter, not a listener, so a listener assigned later still receives clicks.
     */
    class ViewHolder(
        view: View, private val adapter: GalleryRecyclerAdapter
    ) : RecyclerView.ViewHolder(view) {

        private val imageView = view.findViewById<AppCompatImageView>(R.id.media)

        /**
         * Set in bind before the view can be clicked.
         */
        private lateinit var media: Media

        init {
            view.setOnClickListener { adapter.onItemClickListener?.invoke(media) }
        }

        fun bind(media: Media) {
            this.media = media
            imageView.load(media.uri)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Media>() {
        /**
         * Items match only by reference, so an equal but new Media instance is treated as removed
         * and re-added rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean = oldItem === newItem
        /**
         * Relies on Media equality; with reference identity already required, this holds for the
         * same instance unless it was mutated.
         */
        override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean = oldItem == newItem
    }

    /**
     * Called when RecyclerView needs
     * a new [ViewHolder] of the given type to represent an item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_media, parent, false)
        return ViewHolder(view, this)
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * This method should update the contents of the [ViewHolder.itemView]
     * to reflect the item at the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the
     * contents of the item at the given position in the holder set.
     * @param position The position of the item within the holder set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
