/*
 * Builds the object graph of the annotations feature, and every provider carries
 * AdvancedAnnotationsScope, so each scoped component holds one instance of each binding. A single
 * ConstraintLayout container is shared by the API, the event interpreter and the drawer. The event
 * interpreter's Out side feeds the parser, and the drawer reads both that Out side and the
 * parser's Out side. Settings come from a repository, which pairs a network API with a URL, and
 * reach the API, interpreter and drawer through the settings interactor.
 */
package com.lanmezo.advancedannotations

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.advancedannotations.data.API
import com.lanmezo.advancedannotations.data.AdvancedAnnotationsRepositoryImpl
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawerImpl
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelectorImpl
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractorImpl
import com.lanmezo.libraries.network.NetworkConnector
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler

@Module
internal class AdvancedAnnotationsModule {
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideContainer(context: Context): ViewGroup = ConstraintLayout(context).apply {
        // A runtime-generated id does not collide with ids defined in app resources.
        id = View.generateViewId()
        // Both clipping flags are off, so child views can draw past the container's bounds and
        // into its padding.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Assembles the public API from the shared container, settings interactor, mode selector,
     * drawer, interpreter and concrete parser, plus the message sender and state handler.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideAdvancedAnnotationAPI(
        viewGroup: ViewGroup,
        interactor: SettingsInteractor,
        drawingModeSelector: DrawingModeSelector,
        drawer: AnnotationDrawer,
        eventInterpreter: EventInterpreter,
        parser: AdvancedAnnotationsParserImpl,
        messageSender: AdvancedAnnotationsAPI.MessageSender,
        stateHandler: AdvancedAnnotationsAPI.StateHandler
    ): AdvancedAnnotationsAPI =
        AdvancedAnnotationsAPIImpl(viewGroup, interactor, messageSender, stateHandler, drawingModeSelector, drawer, eventInterpreter, parser)

    /**
     * This provider and the next two hand out the one scoped AdvancedAnnotationsParserImpl under
     * three interfaces, so the full parser, In and Out all reach the same object.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideParser(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser = parser

    @AdvancedAnnotationsScope
    @Provides
    internal fun provideParserIn(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser.In = parser

    @AdvancedAnnotationsScope
    @Provides
    internal fun provideParserOut(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser.Out = parser

    /**
     * The parser depends only on the interpreter's Out side and a sender id getter, not on the
     * drawer, so the drawer can depend on the parser without a cycle.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideParserImpl(
        eventInterpreter: EventInterpreter.Out,
        senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter
    ): AdvancedAnnotationsParserImpl = AdvancedAnnotationsParserImpl(
        eventInterpreter,
        senderIdGetter
    )

    @AdvancedAnnotationsScope
    @Provides
    internal fun provideEventInterpreter(interpreter: EventInterpreterImpl): EventInterpreter = interpreter

    /**
     * The interpreter gets the same main scheduler that the drawer receives.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideEventInterpreterImpl(
        viewGroup: ViewGroup,
        drawingModeSelector: DrawingModeSelector,
        settingsInteractor: SettingsInteractor,
        mainScheduler: Scheduler
    ): EventInterpreterImpl = EventInterpreterImpl(viewGroup, mainScheduler, drawingModeSelector, settingsInteractor)

    /**
     * Exposes the same scoped EventInterpreterImpl through its Out interface, for the parser and
     * the drawer.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideEventInterpreterOut(interpreter: EventInterpreterImpl): EventInterpreter.Out = interpreter

    /**
     * The selector starts with the injected initial sender color value, wrapped in
     * AnnotationColor.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideDrawingModeSelector(color: AdvancedAnnotationsAPI.InitialSenderColor): DrawingModeSelector =
        DrawingModeSelectorImpl(AnnotationColor(color.value))

    @AdvancedAnnotationsScope
    @Provides
    internal fun provideDrawer(
        viewGroup: ViewGroup,
        settingsInteractor: SettingsInteractor,
        parser: AdvancedAnnotationsParser.Out,
        eventInterpreter: EventInterpreter.Out,
        drawingModeSelector: DrawingModeSelector,
        mainScheduler: Scheduler
    ): AnnotationDrawer = AnnotationDrawerImpl(viewGroup, settingsInteractor, parser, eventInterpreter, drawingModeSelector, mainScheduler)

    /**
     * Asks the network connector for an implementation of the API interface.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideAPI(networkConnector: NetworkConnector): API = networkConnector.create(API::class.java)

    /**
     * The repository also takes the context because, when no URL is set, it reads the bundled
     * default JSON asset instead.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideRepository(
        api: API,
        url: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl,
        context: Context
    ): AdvancedAnnotationsRepository = AdvancedAnnotationsRepositoryImpl(api, url, context)

    /**
     * The interactor wraps the repository and is scoped, so all settings consumers share one
     * instance.
     */
    @AdvancedAnnotationsScope
    @Provides
    internal fun provideSettingsInteractor(repository: AdvancedAnnotationsRepository): SettingsInteractor =
        SettingsInteractorImpl(repository)
}
