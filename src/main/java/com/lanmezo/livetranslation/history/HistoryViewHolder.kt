/*
 * Shows the history sentences from the interactor state as a list inside a bottom sheet, and
 * reports the sheet being hidden as a Hide action. On each state, render rebuilds the adapter
 * items. The dispatcher reacts only to changes whose new state is STATE_HIDDEN. buildContentView
 * wires the list, then moves the sheet from hidden to expanded on a later main-thread pass.
 */
package com.lanmezo.livetranslation.history

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.libraries.archi.nucleus.dispatch
import com.lanmezo.libraries.rxbindings.stateChangeEvents
import com.lanmezo.livetranslation.R
import io.reactivex.rxjava3.core.Observable

class HistoryViewHolder(rootView: ViewGroup, interactor: NucleusInteractor<HistoryInteractor.State>) :
    NucleusViewHolder<ConstraintLayout, HistoryInteractor.State>(rootView, R.layout.history, interactor) {

    private val adapter = HistoryAdapter()
    private val behavior = BottomSheetBehavior.from(
        findViewById<View>(R.id.history_bottomsheet_container)
    )

    override val render: (HistoryInteractor.State) -> Unit = {
        adapter.items = it.mapToAdapter()
    }

    /**
     * Any transition to STATE_HIDDEN emits Hide, whether the user swiped the sheet away or code
     * set that state; other states are dropped.
     */
    override val dispatcher: List<Observable<Action>> = dispatch(
        behavior.stateChangeEvents()
            .filter { it.newState == BottomSheetBehavior.STATE_HIDDEN }
            .map {
                HistoryInteractor.Hide
            }
    )

    override fun buildContentView() {
        super.buildContentView()

        findViewById<RecyclerView>(R.id.history_recyclerView)
            .apply {
                // stackFromEnd fills the list from the bottom, so the last sentences in the state
                // are the ones in view.
                layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
                adapter = this@HistoryViewHolder.adapter
            }

        // The sheet is forced hidden before the expand is posted, so expanding starts from hidden
        // after the current layout pass rather than during view setup.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        Handler(Looper.getMainLooper()).post {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}

/**
 * Keeps each sentence's text and color in their original order; no other sentence fields are
 * passed to the adapter.
 */
private fun HistoryInteractor.State.mapToAdapter(): List<HistoryAdapter.Item> =
    sentences.map { sentence ->
        HistoryAdapter.Item(sentence.text, sentence.color)
    }
