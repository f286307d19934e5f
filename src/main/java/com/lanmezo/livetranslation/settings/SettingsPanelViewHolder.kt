/*
 * Inflates the settings panel layout and binds it both ways to the interactor's State: render
 * pushes state into the views, and dispatcher turns clicks and switch toggles into actions. Views
 * are looked up once while the object is built. The enable switch is used in both directions, so
 * render raises skipCheckedChanges around its own update. While that flag is up, the dispatcher's
 * switch stream drops events, which keeps state-driven updates from coming back as Show or Hide.
 */
package com.lanmezo.livetranslation.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.libraries.archi.nucleus.dispatch
import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.LiveTranslationSettings.Enabled
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.Close
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.Hide
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.LargeSizeSelected
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.MediumSizeSelected
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.Show
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.ShowHistory
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.SmallSizeSelected
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor.State
import io.reactivex.rxjava3.core.Observable

class SettingsPanelViewHolder(
    rootView: ViewGroup,
    interactor: NucleusInteractor<State>
) : NucleusViewHolder<ConstraintLayout, State>(rootView, R.layout.settings_panel, interactor) {


    /**
     * These fields must stay declared above render and dispatcher, because Kotlin initializes
     * properties in order and dispatcher reads them during construction.
     */
    private val close: View = findViewById(R.id.close)
    private val language: TextView = findViewById(R.id.live_translation_language_value)
    private val switch: SwitchCompat = findViewById(R.id.enable_translation)
    private val openHistory: View = findViewById(R.id.open_history)
    private val smallSize: View = findViewById(R.id.live_translation_size_small)
    private val mediumSize: View = findViewById(R.id.live_translation_size_medium)
    private val largeSize: View = findViewById(R.id.live_translation_size_large)

    // Set while the switch is updated from state so the change is not dispatched back
    private var skipCheckedChanges = false

    override val render: (State) -> Unit = { state ->
        language.text = state.selectedLanguage?.name ?: ""
        if (switch.isChecked != state.show) {
            // Assigning isChecked notifies the checked-change listener right away, so the flag
            // must be raised before the assignment and cleared after it.
            skipCheckedChanges = true
            switch.isChecked = state.show
            // Moves the thumb straight to its final position without animating, since this change
            // comes from state and not from a tap.
            switch.jumpDrawablesToCurrentState()
            skipCheckedChanges = false
        }
        openHistory.visibility = when (state.transcriptHistory) {
            Enabled.TranscriptHistory.Enabled -> View.VISIBLE
            Enabled.TranscriptHistory.Disabled -> View.GONE
        }
        smallSize.isSelected = state.fontSize == Enabled.FontSize.Small
        mediumSize.isSelected = state.fontSize == Enabled.FontSize.Medium
        largeSize.isSelected = state.fontSize == Enabled.FontSize.Large
    }

    /**
     * skip(1) drops the value checkedChanges emits on subscription, so only later toggles become
     * Show (checked) or Hide (unchecked).
     */
    override val dispatcher: List<Observable<Action>> = dispatch(
        close.clicks().map { Close },
        openHistory.clicks().map { ShowHistory },
        switch.checkedChanges().skip(1).filter { skipCheckedChanges.not() }
            .map { if (it) Show else Hide },
        smallSize.clicks().map { SmallSizeSelected },
        mediumSize.clicks().map { MediumSizeSelected },
        largeSize.clicks().map { LargeSizeSelected }
    )

}
