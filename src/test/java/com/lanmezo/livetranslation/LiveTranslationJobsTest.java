/*
 * Builds live translation through SDKInjector's reference component, from a LiveTranslation use
 * case and the base address that Host.start() returns. It checks the resulting API against a 1000
 * by 2000 root view laid out by hand. Most tests open a ready API with German needing confirmation
 * and auto-start on. They then attach the caption, settings-panel or history coordinators to root
 * and read what their lists bind. Work crosses threads, so waitFor() alternates idling the main
 * looper with short real sleeps, and @After destroys the component so each test builds a fresh
 * one.
 */
package com.lanmezo.livetranslation;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.livetranslation.domain.LanguagesKt;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.di.SDKInjector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Live translation, built as the reference step builds it (SDKInjector.createReferenceComponent). */
@RunWith(RobolectricTestRunner.class)
public class LiveTranslationJobsTest {

    /**
     * These are the two palette colours of the use case; shown() uses them to name a sentence's
     * colour.
     */
    private static final int RED = Color.parseColor("#FF0000"), GREEN = Color.parseColor("#00FF00");
    /**
     * Base address from Host.start(), passed to the reference component. Appending a path to it
     * makes the language fetch fail in one test.
     */
    private String server;
    private FrameLayout root;
    /**
     * Holds the callback names recorded by add(), in the order the panels call them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // The theme wrapper lets the coordinators inflate themed views into root.
        root = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.lanmezo.universal.R.style.Theme_Lanmezo));
        // Root is measured and laid out at exactly 1000 by 2000 so that views sized from it get
        // real numbers. The caption test's 600 and 1400 come from this 2000-pixel height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
    }

    @After
    public void tearDown() {
        SDKInjector.getSdkInjector().destroyReferenceComponent();
    }

    private LiveTranslationAPI open(Boolean on, String language, String mode, Boolean autoStart, String base) {
        // The on flag, language, mode and auto-start flag are the values the tests vary, and nulls
        // among them are passed through as given.
        Reference.UseCase.LiveTranslation useCase = new Reference.UseCase.LiveTranslation(on, "permanent", "small", 30, 300L,
                List.of("#FF0000", "#00FF00"), null, language, null, mode, true, autoStart);
        // The Guest role and fr-FR as the locale language; fr-FR is what "default" resolves to.
        return SDKInjector.getSdkInjector().createReferenceComponent(useCase, LiveTranslationAPI.Role.Guest,
                new LiveTranslationAPI.LocaleLanguage("fr-FR"), base).getLiveTranslationAPI();
    }

    private LiveTranslationAPI openReady() {
        LiveTranslationAPI api = open(true, "de-DE", "confirmation", true, server);
        // blockingFirst() takes the first value the stream gives, so the condition is read afresh
        // on each turn of waitFor.
        waitFor(() -> api.isReady().blockingFirst());
        assertTrue(api.isReady().blockingFirst());
        return api;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        // The do-while idles the looper before the first check. On timeout it returns without
        // failing, leaving the caller's own assertion to report the failure.
        do {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            // The real 20 ms sleep gives work on other threads time to post results to the main
            // looper.
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The sentences a list shows: text and colour of each bound item. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> shown(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is bound into a fresh holder instead of read from laid-out children, so
            // all items are read whatever the list's layout state.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(textId);
            // Any colour other than the two palette entries is reported as other.
            out.add(text.getText() + (text.getCurrentTextColor() == GREEN ? " green" : text.getCurrentTextColor() == RED ? " red" : " other"));
        }
        return out;
    }

    private RecyclerView liveList() {
        return root.findViewById(R.id.sentences);
    }

    // The spoken languages come from the platform and readiness is reported.
    @Test
    public void loadsSpokenLanguages() {
        LiveTranslationAPI api = openReady();
        assertTrue(api.isReady().blockingFirst());
        assertTrue(api.getLanguages().contains(new Language("fr-FR", "French (France)")));
    }

    // When the languages cannot be fetched, the built-in list is used.
    @Test
    public void fetchFailureFallsBackToBuiltInLanguages() {
        // The missing/ suffix sends the language fetch to a failing path. Readiness still comes,
        // and the built-in list must be used.
        LiveTranslationAPI api = open(true, "de-DE", "auto", true, server + "missing/");
        waitFor(() -> api.isReady().blockingFirst());
        assertEquals(LanguagesKt.getDefaultLanguages(), api.getLanguages());
    }

    // A use case without live translation gives a disabled API that is never ready.
    @Test
    public void disabledUseCase() {
        // Here the on flag is null, while autoStart is true; the API must still stay disabled and
        // auto-translate inactive.
        LiveTranslationAPI api = open(null, "de-DE", "auto", true, server);
        // The looper is idled once so anything the component posts has run before the state is
        // read.
        ShadowLooper.idleMainLooper();
        assertFalse(api.getEnabled());
        assertFalse(api.isReady().blockingFirst());
        assertNull(api.createLiveSentencesCoordinator(root));
        assertFalse(api.getAutoTranslate().isAutoTranslateActive());
    }

    // The use case's language needs confirmation; the picked language is held.
    @Test
    public void pickTheTranslationLanguage() {
        LiveTranslationAPI api = openReady();
        assertTrue(api.getShouldConfirmLanguage());
        assertEquals("de-DE", api.getInitialSelectedLanguage().getValue());
        // The default stays en-US even though the device locale is fr-FR.
        assertEquals("en-US", api.getDefaultLanguage());
        Language german = new Language("de-DE", "German (Germany)");
        api.selectLanguage(german);
        // The fetch's result may still be passing on another thread, which then hands the pick on.
        waitFor(() -> german.equals(api.getSelectedLanguage()));
        assertEquals(german, api.getSelectedLanguage());
    }

    // "default" stands for the device's language.
    @Test
    public void defaultLanguageIsTheDevicesOne() {
        // The mode here is auto, unlike openReady()'s confirmation.
        LiveTranslationAPI api = open(true, "default", "auto", true, server);
        assertEquals("fr-FR", api.getInitialSelectedLanguage().getValue());
        assertFalse(api.getShouldConfirmLanguage());
    }

    // A translated sentence shows in the live list coloured by its pid, leaves it after the timeout, stays in the history.
    @Test
    public void translatedSentencesComeIn() {
        LiveTranslationAPI api = openReady();
        api.createLiveSentencesCoordinator(root).start();
        // The expected colours match picking the palette entry at pid modulo 2: pid 3 gives index
        // 1 (green), pid 2 gives index 0 (red), and pid 1 in historySheet gives green.
        api.onNewMessage(new LiveTranslationAPI.Message("Guten Tag"), new LiveTranslationAPI.Pid(3));
        api.onNewMessage(new LiveTranslationAPI.Message("Hallo"), new LiveTranslationAPI.Pid(2));
        waitFor(() -> liveList().getAdapter().getItemCount() == 2);
        assertEquals(List.of("Guten Tag green", "Hallo red"), shown(liveList(), R.id.sentence));
        // This wait lasts until the sentences time out of the live list, so waitFor's 20-second
        // real limit must be longer than that timeout.
        waitFor(() -> liveList().getAdapter().getItemCount() == 0);
        assertEquals(0, liveList().getAdapter().getItemCount());
        // The history is built after the live list has emptied, so the sentences it shows come
        // from what the call kept.
        api.createHistoryCoordinator(root, new LiveTranslationAPI.CloseHistory(() -> kotlin.Unit.INSTANCE)).start();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Guten Tag green", "Hallo red"), shown(root.findViewById(R.id.history_recyclerView), R.id.sentence));
    }

    // The caption overlay takes caption_height percent of the call screen, at its bottom.
    @Test
    public void captionOverlay() {
        LiveTranslationAPI api = openReady();
        api.createLiveSentencesCoordinator(root).start();
        ShadowLooper.idleMainLooper();
        // Starting the coordinator adds exactly one child, the overlay.
        assertEquals(1, root.getChildCount());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getChildAt(0).getLayoutParams();
        // On the 2000-pixel root, 30 percent is 600 pixels high, and a top margin of 2000 - 600 =
        // 1400 puts the overlay at the bottom.
        assertEquals(600, params.height);
        assertEquals(1400, params.topMargin);
    }

    // The settings panel shows the state and hands on its actions.
    @Test
    public void settingsPanel() {
        LiveTranslationAPI api = openReady();
        // Selecting the language first gives the panel the label that it shows.
        api.selectLanguage(new Language("de-DE", "German (Germany)"));
        api.createSettingsPanelCoordinator(root,
                new LiveTranslationAPI.CloseSettings(() -> add("close")),
                new LiveTranslationAPI.OpenHistory(() -> add("history"))).start();
        ShadowLooper.idleMainLooper();
        SwitchCompat onOff = root.findViewById(R.id.enable_translation);
        assertTrue(onOff.isChecked());
        assertEquals("German (Germany)", ((TextView) root.findViewById(R.id.live_translation_language_value)).getText().toString());
        assertTrue(root.findViewById(R.id.live_translation_size_small).isSelected());

        // Large size is chosen first and then the switch is turned off. Both are read back after
        // the visibility change lands.
        root.findViewById(R.id.live_translation_size_large).performClick();
        onOff.performClick();
        // Turning the switch off reaches getVisible() on another path, so the test waits for it.
        waitFor(() -> !api.getVisible().blockingFirst());
        assertFalse(api.getVisible().blockingFirst());
        assertTrue(root.findViewById(R.id.live_translation_size_large).isSelected());
        assertFalse(root.findViewById(R.id.live_translation_size_small).isSelected());
        // History is clicked before close, so events must record them in that order.
        root.findViewById(R.id.open_history).performClick();
        root.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("history", "close"), events);
    }

    // The transcript history sheet opens expanded with the call's sentences.
    @Test
    public void historySheet() {
        LiveTranslationAPI api = openReady();
        api.onNewMessage(new LiveTranslationAPI.Message("Danke"), new LiveTranslationAPI.Pid(1));
        api.createHistoryCoordinator(root, new LiveTranslationAPI.CloseHistory(() -> add("closed"))).start();
        // The message was sent before the sheet was created, so the history must include messages
        // that arrive before it exists.
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.history_recyclerView)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("Danke green"), shown(root.findViewById(R.id.history_recyclerView), R.id.sentence));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(root.findViewById(R.id.history_bottomsheet_container));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
    }

    // Captions turn off and on; the auto-start flag starts them.
    @Test
    public void turnCaptionsOnAndOff() {
        LiveTranslationAPI api = openReady();
        // openReady() passes autoStart true, so captions are active and visible without a call to
        // enableLiveTranslation.
        assertTrue(api.getAutoTranslate().isAutoTranslateActive());
        assertTrue(api.getVisible().blockingFirst());
        api.enableLiveTranslation(false);
        waitFor(() -> !api.getVisible().blockingFirst());
        assertFalse(api.getVisible().blockingFirst());
        api.enableLiveTranslation(true);
        waitFor(() -> api.getVisible().blockingFirst());
        assertTrue(api.getVisible().blockingFirst());
    }

    // A use case that leaves out the auto-start flag does not auto-start (and is no null).
    @Test
    public void missingAutoStartFlagIsOff() {
        // A null autoStart must read as off rather than fail.
        LiveTranslationAPI api = open(true, "de-DE", "auto", null, server);
        assertFalse(api.getAutoTranslate().isAutoTranslateActive());
        assertFalse(api.getVisible().blockingFirst());
    }

    // Tearing down stops taking in sentences.
    @Test
    public void tearDownStopsTakingInSentences() {
        LiveTranslationAPI api = openReady();
        api.createLiveSentencesCoordinator(root).start();
        // The component is destroyed while its live coordinator is running, and the message after
        // it must not reach the list.
        SDKInjector.getSdkInjector().destroyReferenceComponent();
        api.onNewMessage(new LiveTranslationAPI.Message("Tschüss"), new LiveTranslationAPI.Pid(1));
        // The real 100 ms sleep leaves time for a message handled on another thread to post, and
        // the looper then runs it. An empty list therefore means the message was dropped.
        SystemClock.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(0, liveList().getAdapter().getItemCount());
    }

    private kotlin.Unit add(String event) {
        // Returns kotlin.Unit so that add() can be the body of the callbacks passed to the panels,
        // which return Unit.
        events.add(event);
        return kotlin.Unit.INSTANCE;
    }
}
