/*
 * Tracks which annotation drawing mode is active and publishes it as a stream of Mode values.
 * Callers push Parse, SetStandaloneMode and SetUpdateCapability actions onto the actions subject,
 * and the Nucleus folds each one through the reducer into an immutable Configurations snapshot. A
 * Parse action changes no state by itself. It issues a ParseRequest command, whose JSON decoding
 * yields an Update action that the reducer then merges into the driven settings. The state stream
 * combines the chosen update capability with whichever driven or standalone configuration is
 * complete enough to use.
 */
package com.lanmezo.advancedannotations.domain.drawingmode

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.DrivenMode
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.Mode
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenDraw
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenDrop
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenPointer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.StandalonePointer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.StandaloneMode
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.UpdateCapability
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import com.lanmezo.libraries.archi.nucleus.DoNothing
import com.lanmezo.libraries.archi.nucleus.NoCommand
import com.lanmezo.libraries.archi.nucleus.Nucleus
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.filterIfPresent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

internal class DrawingModeSelectorImpl(initialPointerColor: AnnotationColor) : DrawingModeSelector {
    override val actions: Subject<Action> = PublishSubject.create()
    /**
     * The new state and the command are chosen independently. Only Update, SetUpdateCapability and
     * SetStandaloneMode change state, and only Parse produces a command. Any other action, such as
     * DoNothing, leaves state as it is and issues NoCommand.
     */
    private val reducer = { _: Nucleus<Configurations>, configurations: Pair<Configurations, out Command>, action: Action ->
        val currentState = configurations.first
        val newState = when (action) {
            is Update -> reduceStateForConfigurationUpdate(currentState, action.configuration)
            is SetUpdateCapability -> reduceUpdateCapability(currentState, action.capability)
            is SetStandaloneMode -> reduceStandaloneMode(currentState, action.mode)
            else -> currentState
        }
        val command: Command = when (action) {
            is Parse -> ParseRequest(action.request)
            else -> NoCommand
        }
        Pair(newState, command)
    }
    /**
     * Driven settings start empty and are filled only by parsed requests. Both standalone colors
     * begin as initialPointerColor, so the standalone modes have a color from the start.
     */
    private val nucleus = Nucleus(
        Single.just(
            Configurations(
                writeMode = null,
                drivenPointerColor = null,
                drivenPointerResourceId = null,
                drivenPointerScale = null,
                drivenDrawColor = null,
                drivenDropColor = null,
                drivenDropResourceId = null,
                drivenMode = null,
                standalonePointerColor = initialPointerColor,
                standaloneDrawDropColor = initialPointerColor,
                standaloneMode = null
            )
        ), actions, reducer
    )

    /**
     * Returns null whenever the capability or sub-mode is unset, the driven mode is None, or the
     * chosen driven mode still lacks required values. For example, Driven with Pointer selected
     * but no scale received yet gives null.
     */
    private fun detectMode(state: Configurations): ModeConfiguration? {
        return when (state.writeMode) {
            null -> null
            UpdateCapability.Driven -> when (state.drivenMode) {
                null -> null
                DrivenMode.None -> null
                DrivenMode.Pointer -> state.validDrivenPointer()
                DrivenMode.Draw -> state.validDrivenDraw()
                DrivenMode.Drop -> state.validDrivenDrop()
            }
            UpdateCapability.Standalone -> when (state.standaloneMode) {
                null -> null
                StandaloneMode.Pointer -> StandalonePointer(state.standalonePointerColor)
                StandaloneMode.DrawDrop -> StandaloneDrawDrop(state.standaloneDrawDropColor)
            }
        }
    }

    override fun clear() = nucleus.clear()

    /**
     * A snapshot with a null writeMode maps to an empty Optional and is filtered out, so no Mode
     * is emitted until a capability is selected. After that, a Mode is emitted even when its
     * configuration is null.
     */
    override val state: Observable<Mode> = nucleus.state.map {
        Optional.ofNullable(it.writeMode?.let { type ->
            Mode(type, detectMode(it))
        })
    }.filterIfPresent()

    /**
     * Each select method only pushes an action; the resulting state arrives later through the
     * state stream.
     */
    override fun selectDrivenMode(request: AdvancedAnnotationsAPI.AnnotationRequest) {
        actions.onNext(Parse(request))
    }

    override fun selectStandaloneMode(mode: StandaloneMode) {
        actions.onNext(SetStandaloneMode(mode))
    }

    override fun selectUpdateCapability(capability: UpdateCapability) {
        actions.onNext(SetUpdateCapability(capability))
    }

    private fun reduceStateForConfigurationUpdate(
        state: Configurations,
        configuration: AnnotationRequestResponse
    ): Configurations {
        // Mode names match only these exact lowercase strings. An unknown mode returns the state
        // untouched, keeping the previous driven mode.
        return when (configuration.mode) {
            "pointer" -> reduceDrivenPointer(state, configuration.params)
            "draw" -> reduceDrivenDraw(state, configuration.params)
            "drop" -> reduceDrivenDrop(state, configuration.params)
            "none" -> reduceDrivenNone(state)
            else -> state
        }
    }

    private fun reduceStandaloneMode(
        state: Configurations,
        mode: StandaloneMode
    ): Configurations {
        // Only the mode is stored here; no reducer in this class changes the standalone colors
        // after construction.
        return state.copy(standaloneMode = mode)
    }

    /**
     * Switching capability keeps the other side's stored settings, so switching back restores the
     * earlier mode.
     */
    private fun reduceUpdateCapability(
        state: Configurations,
        capability: UpdateCapability
    ): Configurations {
        return state.copy(writeMode = capability)
    }

    /**
     * Stored driven values are kept, so a later pointer, draw or drop request can reuse them.
     */
    private fun reduceDrivenNone(state: Configurations): Configurations {
        return state.copy(drivenMode = DrivenMode.None)
    }

    private fun reduceDrivenPointer(
        state: Configurations,
        params: AnnotationRequestResponse.Parameters?
    ): Configurations {
        // Each value absent from params keeps its previous value, so a later pointer request
        // carrying only a color reuses the earlier resource id and scale. The scale is multiplied
        // by 8, so a scale of 2 becomes AnnotationScale(16).
        return state.copy(
            drivenPointerColor = params?.color?.let { AnnotationColor(it) } ?: state.drivenPointerColor,
            drivenPointerResourceId = params?.resourceId?.let { ResourceId(it.toInt()) }
                ?: state.drivenPointerResourceId,
            drivenPointerScale = params?.scale?.let { AnnotationScale(it.toInt() * 8) } ?: state.drivenPointerScale,
            drivenMode = DrivenMode.Pointer
        )
    }

    private fun reduceDrivenDraw(
        state: Configurations,
        params: AnnotationRequestResponse.Parameters?
    ): Configurations {
        // Without a color in params, the previous draw color stays. If no color was ever received,
        // detectMode yields null for this mode.
        return state.copy(
            drivenDrawColor = params?.color?.let { AnnotationColor(it) } ?: state.drivenDrawColor,
            drivenMode = DrivenMode.Draw
        )
    }

    private fun reduceDrivenDrop(
        state: Configurations,
        params: AnnotationRequestResponse.Parameters?
    ): Configurations {
        // Color and resource id are merged the same way as for the pointer, and validDrivenDrop
        // succeeds only when both are present.
        return state.copy(
            drivenDropColor = params?.color?.let { AnnotationColor(it) } ?: state.drivenDropColor,
            drivenDropResourceId = params?.resourceId?.let { ResourceId(it.toInt()) } ?: state.drivenDropResourceId,
            drivenMode = DrivenMode.Drop
        )
    }

    /**
     * Parsing runs inside the Single, so malformed JSON becomes DoNothing rather than an error,
     * which the command loop would drop.
     */
    class ParseRequest(private val request: AdvancedAnnotationsAPI.AnnotationRequest) : Command {
        /**
         * Each command builds its own Gson instance, used once by execute.
         */
        private val gson: Gson = GsonBuilder().create()
        override fun execute(): Single<Action> {
            return Single.just(request).map {
                // The cast widens the mapped type, so that the Update and the DoNothing fallback
                // share the Single<Action> return type.
                Update(
                    gson.fromJson(
                        it.jsonValue,
                        AnnotationRequestResponse::class.java
                    )
                ) as Action
            }.onErrorReturnItem(DoNothing)
        }

    }

    /**
     * Driven fields stay nullable because they arrive piecemeal from separate requests. The valid
     * methods decide when enough values have arrived, while the standalone colors are never null.
     */
    data class Configurations(
        val writeMode: UpdateCapability?,
        val drivenPointerColor: AnnotationColor?,
        val drivenPointerResourceId: ResourceId?,
        val drivenPointerScale: AnnotationScale?,
        val drivenDrawColor: AnnotationColor?,
        val drivenDropColor: AnnotationColor?,
        val drivenDropResourceId: ResourceId?,
        val drivenMode: DrivenMode?,
        val standalonePointerColor: AnnotationColor,
        val standaloneDrawDropColor: AnnotationColor,
        val standaloneMode: StandaloneMode?
    ) {
        /**
         * Needs all three pointer values; any missing one returns null.
         */
        fun validDrivenPointer(): DrivenPointer? {
            val color = drivenPointerColor ?: return null
            val resourceId = drivenPointerResourceId ?: return null
            val scale = drivenPointerScale ?: return null
            return DrivenPointer(color, resourceId, scale)
        }

        fun validDrivenDraw(): DrivenDraw? {
            // The elvis return exits the whole function, so a missing color returns null before
            // DrivenDraw is built.
            return DrivenDraw(drivenDrawColor ?: return null)
        }

        fun validDrivenDrop(): DrivenDrop? {
            // Either missing value returns null. The values are checked in argument order, color
            // first.
            return DrivenDrop(
                drivenDropColor ?: return null,
                drivenDropResourceId ?: return null
            )
        }
    }

    /**
     * Produced only by ParseRequest. The other three actions come from the public select methods.
     */
    data class Update(val configuration: AnnotationRequestResponse) : Action
    data class Parse(val request: AdvancedAnnotationsAPI.AnnotationRequest) : Action
    data class SetUpdateCapability(val capability: UpdateCapability) : Action
    data class SetStandaloneMode(val mode: StandaloneMode) : Action
}
