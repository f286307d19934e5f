/*
 * Keeps the z-order of the call screen's consumer view, thumbnail bar and producer view inside a
 * FrameLayout in step with whether the producer is shown fullscreen. reorderIfNeeded reads the
 * current order from child indices and compares it with the expected one. Only when they differ
 * does it move the rescue view, the consumer and the bar around the producer's position.
 */
package com.lanmezo.universal.internal.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.view.MyVideoConsumerThumbnailContainer;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;

public enum ViewOrder {

  CONSUMER_THUMBNAILS_PRODUCER,
  PRODUCER_THUMBNAILS_CONSUMER;

  private static ViewOrder expected(@NonNull Session session, @NonNull Call call) {
    return Utils.videoProducerToFullscreen(session, call) ? PRODUCER_THUMBNAILS_CONSUMER : CONSUMER_THUMBNAILS_PRODUCER;
  }

  /**
   * Later children are drawn on top, and a child that is not in the layout gives index -1. Any
   * order other than strictly consumer, bar, producer counts as PRODUCER_THUMBNAILS_CONSUMER.
   */
  private static ViewOrder get(FrameLayout layout, MyVideoConsumerView consumer, MyVideoConsumerThumbnailContainer bar, MyVideoProducerWrapper producer) {
    int consumerIndex = layout.indexOfChild(consumer);
    int barIndex = layout.indexOfChild(bar);
    int producerIndex = layout.indexOfChild(producer);

    return consumerIndex < barIndex && barIndex < producerIndex ? CONSUMER_THUMBNAILS_PRODUCER : PRODUCER_THUMBNAILS_CONSUMER;
  }

  public static void reorderIfNeeded(@NonNull Session session, Call call, FrameLayout layout, MyVideoConsumerView consumer, MyVideoConsumerThumbnailContainer bar, MyVideoProducerWrapper producer, ViewGroup rescue) {
    // Returns without touching the layout when the order already matches.
    if (get(layout, consumer, bar, producer) == expected(session, call)) return;

    // The positions below are based on the producer's index before any view is removed.
    int renderIndex = layout.indexOfChild(producer);

    // Move the rescue view
    layout.removeView(rescue);
    layout.addView(rescue, renderIndex + 1);

    // Reorder the render
    layout.removeView(bar);
    // Example: children producer, bar, consumer, rescue need the consumer first. The rescue moves
    // to index 1, the bar is reinserted at 0, then the consumer at 0, giving consumer, bar,
    // producer, rescue.
    layout.addView(bar, renderIndex);
    layout.removeView(consumer);
    layout.addView(consumer, renderIndex);
  }

}
