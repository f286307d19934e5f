/*
 * Displays sentence rows in a RecyclerView, each drawn with its own text, color and font size.
 * Assigning items swaps the whole list and redraws every row, because there is no per-item
 * diffing.
 */
package com.lanmezo.livetranslation.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

internal class LiveSentencesAdapter : RecyclerView.Adapter<LiveSentencesAdapter.SentenceHolder>() {

    var items: List<Item> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds all visible rows, even when only one sentence changed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceHolder {
        return SentenceHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.sentence_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SentenceHolder, position: Int) {
        holder.bind(items[position])
    }

    data class Item(
        val text: String,
        val color: LiveTranslationSettings.Enabled.Color,
        val fontSize: LiveTranslationSettings.Enabled.FontSize
    )

    class SentenceHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val textView: TextView = v.findViewById(R.id.sentence)
        fun bind(item: Item) {
            textView.text = item.text
            // The color value is passed straight through as a packed color int.
            textView.setTextColor(item.color.value)
            // TextView.textSize is in scaled pixels, so a font size value of 18 renders as 18sp.
            textView.textSize = item.fontSize.value.toFloat()
        }
    }
}
