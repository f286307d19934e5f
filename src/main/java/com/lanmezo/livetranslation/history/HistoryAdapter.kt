/*
 * Displays a list of colored text rows in a RecyclerView. Assigning `items` replaces the whole
 * list. Each holder inflates `sentence_item` and binds one Item's text and color.
 */
package com.lanmezo.livetranslation.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

internal class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.SentenceHolder>() {
    data class Item(val text: String, val color: LiveTranslationSettings.Enabled.Color)

    var items: List<Item> = emptyList()
        set(value) {
            field = value
            /**
             * Every assignment redraws all rows, even when only one item changed. Without this
             * call, the list would keep showing the old rows.
             */
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceHolder {
        return SentenceHolder(parent)
    }

    override fun onBindViewHolder(holder: SentenceHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SentenceHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.sentence_item, parent, false)) {

        private val textView: TextView = itemView.findViewById(R.id.sentence)

        fun bind(item: Item) {
            textView.text = item.text
            // `setTextColor` takes a color int here, not a resource id.
            textView.setTextColor(item.color.value)
        }
    }

}
