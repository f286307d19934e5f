package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

/**
 * <b><u>Screen Share</u></b>
 * <p>
 * Manage the lifecycle of a {@link Call} screen share, and bind a {@link ScreenshareProducer} or
 * {@link ScreenshareConsumer} to it.
 *
 *
 * @see ScreenshareConsumer
 * @see ScreenshareProducer
 */
public class ScreenshareModule {
    /**
     * Supported screenshare profiles.
     */
    public enum Profile {
        /**
         * <b> Quarter Video Graphics Array</b> - <i>Preset profile for Native screen
         * share support.</i>
         * <ul>
         * <li>76,800 pixels</li>
         * <li>320 x 240</li>
         * <li>4:3 landscape usual mode</li>
         * </ul>
         *
         */
        QVGA(320, 240),

        /**
         * <b>Video Graphics Array</b> - <i>Preset profile for Native screen share support</i>
         * <ul>
         * <li>307,200 pixels</li>
         * <li>640 x 480</li>
         * <li>4:3 standard mode</li>
         * </ul>
         *
         */
        VGA(640, 480),

        /**
         * <b>720p mode</b> (aka <i>1280 x 720</i>) - <i>Preset profile for
         * Native screen share support</i>
         * <ul>
         * <li>921,600 pixels</li>
         * <li>1280 x 720</li>
         * <li>16:9 mandatory mode</li>
         * </ul>
         * <p/>
         *
         */
        HD_720(1280, 720),

        /**
         * <b>1080p mode</b> (aka <i>1920 x 1080</i>) - <i>Preset profile for
         * Native screen share support</i>
         * <ul>
         * <li>2,073,600 pixels</li>
         * <li>1920 x 1080</li>
         * <li>16:9 mandatory mode</li>
         * </ul>
         * <p/>
         *
         */
        HD_1080(1920, 1080),

        /**
         * <b>Ultra High Definition</b> - <i>preset profile.</i>
         * <ul>
         * <li>8,294,400 pixels</li>
         * <li>3840 x 2160</li>
         * <li>16:9 mandatory mode</li>
         * </ul>
         * <p/>
         *
         */
        UHD(3840, 2160),

        /**
         * Lone semicolon ends the constant list; next() and previous() wrap by ordinal, so
         * reordering constants changes cycling order.
         */
        ;

        /**
         * high is always the longer side and low the shorter, whatever the screen orientation.
         */
        public final int high, low;

        /**
         * @param higher
         *            The higher dimension of this {@link Profile}.
         * @param lesser
         *            The lesser dimension of this {@link Profile}.
         */
        Profile(int higher, int lesser) {
            this.high = higher;
            this.low = lesser;
        }

        public @NonNull Profile next() {
            final Profile[] values = Profile.values();
            // Wraps around: UHD.next() is QVGA because (4 + 1) % 5 == 0.
            return values[(this.ordinal() + 1) % values.length];
        }

        public @NonNull Profile previous() {
            final Profile[] values = Profile.values();
            // Adds length before subtracting so the index never goes negative: QVGA.previous() is
            // (0 + 5 - 1) % 5 = 4, UHD.
            return values[(this.ordinal() + values.length - 1) % values.length];
        }
    }

    // region Private Properties

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREEN_SHARE);

    /**
     * The {@link Call} screen share module belongs to.
     */
    private @NonNull final Call call;

    /**
     * Weak so this module never keeps a caller's consumer alive; a collected consumer reads as
     * unset and gets no teardown callbacks.
     */
    private @NonNull WeakReference<ScreenshareConsumer> consumerReference;

    /**
     * A reference to {@link FrameFetcher} responsible for this {@link Call}.
     */
    private final @NonNull FrameFetcher frameFetcher;

    /**
     * {@code true} if this {@link Call} is receiving the screen share, {@code false} otherwise.
     */
    private final AtomicBoolean isReceiving;

    /**
     * {@code true} if this {@link Call} is sending it's screen share, {@code false} otherwise.
     */
    private final AtomicBoolean isSending;

    /** {@code true} if this screen share module is torn down. */
    private boolean isTeardown;

    /**
     * A reference to the {@code Rtcc} instance this call is associated to.
     */
    private final @NonNull Rtcc rtcc;

    /**
     * The producer providing the screenshare stream.
     */
    private @NonNull WeakReference<ScreenshareProducer> producerReference;

    // endregion Private Properties

    // region Constructor
    /**
     * Construct a new instance of {@link ScreenshareModule}.
     *
     * @param rtcc
     *            The {@link Rtcc} instance this call is associated to.
     * @param call
     *            The {@link Call} screen share module belongs to.
     * @param frameFetcher
     *            The {@link FrameFetcher} instance responsible for this call.
     */
    public ScreenshareModule(@NonNull final Rtcc rtcc, @NonNull final Call call,
            @NonNull final FrameFetcher frameFetcher) {
        this.isSending = new AtomicBoolean(false);
        this.isReceiving = new AtomicBoolean(false);
        this.producerReference = new WeakReference<>(null);
        this.consumerReference = new WeakReference<>(null);

        this.rtcc = rtcc;
        this.call = call;
        this.frameFetcher = frameFetcher;
    }
    // endregion Constructor

    // region Private Methods

    /**
     * @return {@code true} if {@link ScreenshareModule} is not teardown, {@code false} otherwise.
     */
    private boolean ensureNotTeardown() {
        if (this.isTeardown) {
            ScreenshareModule.log.i("ScreenshareModule must not be [teardown]");
            return false;
        }

        return true;
    }

    /**
     * Attempt to stop and unbind a screen share consumer, if existent.
     */
    private void teardownConsumer() {
        // Stops before unbinding, so a started consumer always sees onStop before onUnbind.
        final ScreenshareConsumer consumer = this.consumerReference.get();
        if (consumer != null) {
            if (consumer.isStarted()) {
                consumer.onStop();
            }

            consumer.onUnbind();
            this.consumerReference.clear();
        }
    }

    /**
     * Attempt to stop and unbind an screen share producer, if existent.
     */
    private void teardownProducer() {
        final ScreenshareProducer producer = this.producerReference.get();
        if (producer != null) {
            if (producer.isStarted()) {
                producer.onStop();
            }

            producer.onUnbind();
            this.producerReference.clear();
        }
    }

    // endregion Private Methods

    // region Public Methods

    /**
     * Set the {@link ScreenshareConsumer} to consume incoming screen share frames.
     * <p>
     * This method will call:
     * <ul>
     * <li>{@link ScreenshareConsumer#onUnbind()} on previous consumer</li>
     * <li>{@link ScreenshareConsumer#onBind(Call)} on new consumer</li>
     * </ul>
     *
     * @param consumer
     *            The {@link ScreenshareConsumer} to be set, {@code null} to clear consumer.
     */
    public void consumer(@Nullable final ScreenshareConsumer consumer) {
        if (ScreenshareModule.log.d()) {
            ScreenshareModule.log.d("consumer(%s)", String.valueOf(consumer));
        }

        // After teardown, setting a consumer is ignored and nothing is bound.
        if (!this.ensureNotTeardown()) {
            return;
        }

        // Same instance, including null for null, is a no-op so a consumer is not unbound and
        // rebound to itself.
        if (this.consumerReference.get() == consumer) {
            return;
        }

        // Old consumer is stopped and unbound before the new one is bound, so two consumers are
        // never bound at once.
        this.teardownConsumer();

        if (consumer == null) {
            return;
        }

        consumer.onBind(this.call);

        // A consumer attached mid-share is started at once and given the cached last frame, so it
        // need not wait for the next one.
        if (this.isReceiving.get()) {
            consumer.onStart();

            final Frame frame = this.call.frameFetcher.screenshareFrameCache.lastFrame();
            if (frame != null) {
                consumer.onFrame(frame);
            }
        }

        // Stored only after the bind callbacks return; if onBind throws, the previous consumer has
        // already been torn down and none is kept.
        this.consumerReference = new WeakReference<>(consumer);
    }

    /**
     * Set the {@link ScreenshareProducer} to produce local screen share frames.
     * <p>
     * This method will call:
     * <ul>
     * <li>{@link ScreenshareProducer#onUnbind()} on previous producer</li>
     * <li>{@link ScreenshareProducer#onBind(Call, Sink.Screenshare)} on new producer</li>
     * </ul>
     *
     * @param producer
     *            The {@link ScreenshareProducer} to be set.
     */
    public void producer(@Nullable final ScreenshareProducer producer) {
        if (ScreenshareModule.log.d()) {
            ScreenshareModule.log.d("producer(%s)", String.valueOf(producer));
        }

        if (!this.ensureNotTeardown()) {
            return;
        }

        // Same instance, including null for null, is a no-op.
        if (this.producerReference.get() == producer) {
            return;
        }

        this.teardownProducer();

        if (producer == null) {
            return;
        }

        producer.onBind(this.call, this.call.screenshareSink);

        // A producer attached while sending is already on is started immediately.
        if (this.isSending.get()) {
            producer.onStart();
        }

        // Stored only after onBind and onStart return.
        this.producerReference = new WeakReference<>(producer);
    }

    /**
     * Release the {@link ScreenshareConsumer}.
     */
    public void releaseConsumer() {
        // Unlike consumer(null), this runs even after teardown.
        ScreenshareModule.log.d("releaseConsumer()");
        this.teardownConsumer();
    }

    /**
     * Release the {@link ScreenshareProducer}.
     */
    public void releaseProducer() {
        ScreenshareModule.log.d("releaseProducer()");
        this.teardownProducer();
    }

    /**
     * Ask remote peer to share its screen.
     */
    public void start() {
        ScreenshareModule.log.d("start()");
        if (!this.ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(ScreenshareModule.log, this.rtcc,
                Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(ScreenshareModule.log, this.call,
                Call.Status.ACTIVE)) {
            return;
        }

        // These checks only log; the start request is still sent.
        if (this.isReceiving.get()) {
            ScreenshareModule.log.i("Call must not be [receiving] screenshare");
        }
        if (this.isSending.get()) {
            ScreenshareModule.log.i("Call is already [sending] screenshare");
        }

        this.call.nativeInterface.control(Call.Control.STARTSHARE, this.call.id);
    }

    /**
     * Ask remote peer to stop sharing its screen.
     */
    public void stop() {
        ScreenshareModule.log.d("stop()");
        if (!this.ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(ScreenshareModule.log, this.rtcc,
                Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(ScreenshareModule.log, this.call,
                Call.Status.ACTIVE)) {
            return;
        }

        // Only logs; the stop request is still sent even when not sending.
        if (!this.isSending.get()) {
            ScreenshareModule.log.i("Call must be [sending] screenshare");
        }

        this.call.nativeInterface.control(Call.Control.STOPSHARE, this.call.id);
    }

    /**
     * Tear down this {@link ScreenshareModule}.
     */
    public void teardown() {
        // Flag is set first so setters and status updates arriving during teardown return early.
        this.isTeardown = true;

        this.teardownConsumer();
        this.teardownProducer();
    }

    /**
     * Update the receiving screen share status. This has the effect of signaling consumer whether
     * he is receiving incoming frames.
     * <p/>
     * This method is thread safe and guaranteed to only trigger callbacks whenever receiving
     * status changes. Enabling or disabling {@link ScreenshareConsumer#onStart()} and
     * {@link ScreenshareConsumer#onStop()} immediately be possible is not guaranteed.
     *
     * @param isReceiving
     *            {@code true} If the {@link Call} is receiving a screen share, {@code false}
     *            otherwise.
     */
    public synchronized void updateReceivingStatus(boolean isReceiving) {
        if (this.isTeardown) {
            return;
        }

        // This guaranties that only one update is being done at a time. On
        // the condition that isReceiving has changed; ie call only one of
        // startReceiving/stopReceiving, only once.
        if (!this.isReceiving.compareAndSet(!isReceiving, isReceiving)) {
            return;
        }

        if (isReceiving) {
            // The frame fetcher is switched even when no consumer is attached.
            frameFetcher.startShare();
        } else {
            frameFetcher.stopShare();
        }

        // Enable or disable screen share consumer
        final ScreenshareConsumer consumer = this.consumerReference.get();
        if (consumer != null) {
            if (isReceiving) {
                consumer.onStart();
            } else {
                consumer.onStop();
                // Frame cache is cleared only when a consumer exists; with none, the last frame
                // stays cached.
                this.call.frameFetcher.screenshareFrameCache.teardown();
            }
        }

        // Post the status event
        this.rtcc.bus.post(new ScreenshareEvent(this.call, this.isSending.get(), this.isReceiving.get()));
    }

    /**
     * Update the sending screen share status. This has the effect of signalling producer whether he
     * is sending frames.
     * <p/>
     * This method is thread safe and guaranteed to only trigger callbacks whenever sending
     * status changes. Enabling or disabling {@link ScreenshareProducer#onStart()} and
     * {@link ScreenshareProducer#onStop()} immediately be possible is not guaranteed.
     *
     * @param isSending
     *            {@code true} If the {@link Call} is sending a screen share, {@code false}
     *            otherwise.
     */
    public synchronized void updateSendingStatus(boolean isSending) {
        if (this.isTeardown) {
            return;
        }

        // This guaranties that only one update is being done at a time. On
        // the condition that isSending has changed; ie call only one of
        // startSending/stopSending.
        if (!this.isSending.compareAndSet(!isSending, isSending)) {
            return;
        }

        // Enable or disable screen share producer
        final ScreenshareProducer producer = this.producerReference.get();
        if (producer != null) {
            if (isSending) {
                producer.onStart();
            } else {
                producer.onStop();
            }
        }

        // Post the status event
        this.rtcc.bus.post(new ScreenshareEvent(this.call, this.isSending.get(), this.isReceiving.get()));
    }

    // endregion Public Methods

    // region Property Getters and Setters

    /**
     * @return The {@link ScreenshareProducer} or {@code null} if not set.
     */
    public @Nullable ScreenshareProducer producer() {
        return this.producerReference.get();
    }

    /**
     * @return The {@link ScreenshareConsumer} or {@code null} if not set.
     */
    public @Nullable ScreenshareConsumer consumer() {
        return this.consumerReference.get();
    }

    /**
     * @return {@code true} if {@link Call} is receiving a screen share, {@code false} otherwise.
     */
    public boolean isReceiving() {
        return this.isReceiving.get();
    }

    /**
     * @return {@code true} if {@link Call} is sending a screen share, {@code false} otherwise.
     */
    public boolean isSending() {
        return this.isSending.get();
    }

    /**
     * @return The {@link Rtcc} instance this {@link ScreenshareModule} is associated to.
     */
    public @NonNull Rtcc rtcc() {
        return this.rtcc;
    }

    // endregion Property Getters and Setters
}
