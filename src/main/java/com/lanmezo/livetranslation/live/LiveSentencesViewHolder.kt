/*
 * Shows the live sentences panel. Each interactor state refills a list adapter. The holder's own
 * view is sized as a percentage of its parent's height and pushed to the parent's bottom edge by a
 * top margin.
 */
package com.lanmezo.livetranslation.live

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.livetranslation.R

class LiveSentencesViewHolder(
    rootView: ViewGroup,
    interactor: NucleusInteractor<LiveSentencesInteractor.State>
) : NucleusViewHolder<ConstraintLayout, LiveSentencesInteractor.State>(
    rootView,
    R.layout.live_sentences,
    interactor
) {

    private val adapter = LiveSentencesAdapter()

    override val render: (LiveSentencesInteractor.State) -> Unit =
        internalRender@{ state ->
            adapter.items = state.mapToAdapter()

            // Adapter items are set before this check, so the list still updates when the content
            // view has no parent View.
            val parentView  = contentView.parent as? View ?: return@internalRender

            // containerHeight is a percentage of the parent's height
            (parentView.height / 100.0 * state.containerHeight.value).toInt().also { height ->
                if (contentView.height != height) {
                    (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        this.height = height
                        topMargin = parentView.height - height
                    }
                }
            }
        }

    override fun buildContentView() {
        super.buildContentView()

        (findViewById(R.id.sentences) as RecyclerView).apply {
            LinearLayoutManager(this.context).let { layoutManager ->
                layoutManager.stackFromEnd = true
                setLayoutManager(layoutManager)
            }
            this.adapter = this@LiveSentencesViewHolder.adapter
        }
    }
}
