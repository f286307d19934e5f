/*
 * Shows a popup anchored to a view with the latest location held by the session's remote-state GPS
 * request, plus a button that asks for a fresh location over the data channel. show builds the
 * window, inflates its layout, calls prepareUi to bind views and cache strings, displays it, and
 * then registers it on the Rtcc event bus. While it is registered, each GpsRequest.Event refreshes
 * the texts through updateUi; onDismiss unregisters it. Tapping the coordinates opens a maps app,
 * then a web maps link, and copies them to the clipboard when neither can be handled.
 */
package com.lanmezo.universal.internal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.gpslocation.rtcc.model.GeoLocationRequest;
import com.lanmezo.pratik.extensions.AnyExtensionsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.GpsRequest;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.ui.IndeterminateImageView;
import com.lanmezo.universal.util.Truss;
import com.lanmezo.universal.util.Utils;

import java.util.Locale;
import java.util.UUID;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public class GpsPopupWindow extends RelativePopupWindow implements PopupWindow.OnDismissListener {
    @NonNull
    private final GpsRequest gps;

    private Button requestButton;
    private TextView coordinatesTextView, accuracyTextView;
    private TimeAgoTextView timestampTextView;
    private IndeterminateImageView progressImageView;

    /**
     * Loaded in prepareUi and null until then, so updateUi and the format helpers must not run
     * before it.
     */
    private String defaultCoordinatesString, defaultAccuracyString, formatAccuracyString, unknownValueString, userLocationString;

    /**
     * Private, so instances come only from show; listening to its own dismissal lets onDismiss
     * take it off the event bus.
     */
    private GpsPopupWindow(@NonNull GpsRequest gps) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.gps = gps;

        setOnDismissListener(this);
    }

    private String formatAccuracy(@Nullable Location location) {
        if (location == null) {
            return defaultAccuracyString;
        }

        // Accuracy is rounded to whole units, so 12.6 gives 13 in the accuracy format, while
        // anything under 0.5 rounds to 0 and shows the unknown-value text.
        int value = Math.round(location.getAccuracy());
        return value > 0 ? String.format(Locale.getDefault(), formatAccuracyString, value) : unknownValueString;
    }

    private CharSequence formatCoordinates(@Nullable final Location location) {
        if (location == null) {
            return defaultCoordinatesString;
        }

        // The coordinates are wrapped in a ClickableSpan; clicks only reach it because prepareUi
        // gives the text view a LinkMovementMethod.
        return new Truss()
                .pushSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showLocation(view.getContext(), location);
                    }
                })
                .append(locationToDegreesMinutesSeconds(location))
                .popSpan()
                .build();
    }

    @NonNull
    private static String locationToDegreesMinutesSeconds(@NonNull Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        try {
            // Rounding to whole seconds first keeps carries right: 48.8584 becomes 175890 seconds,
            // which gives 48 degrees, remainder 3090, so 51 minutes and 30 seconds.
            int latitudeTotalSeconds = (int) Math.round(latitude * 3600.0);
            int latitudeDegrees = latitudeTotalSeconds / 3600;
            // Java's % keeps the sign of the dividend, so the remainder is made positive; for -0.5
            // the total is -1800, integer division gives 0 degrees and the remainder gives 30
            // minutes.
            int latitudeRemainder = Math.abs(latitudeTotalSeconds % 3600);
            int latitudeMinutes = latitudeRemainder / 60;
            int latitudeSeconds = latitudeRemainder % 60;

            int longitudeTotalSeconds = (int) Math.round(3600.0 * longitude);
            int longitudeDegrees = longitudeTotalSeconds / 3600;
            int longitudeRemainder = Math.abs(longitudeTotalSeconds % 3600);
            int longitudeMinutes = longitudeRemainder / 60;
            int longitudeSeconds = longitudeRemainder % 60;

            // Hemisphere is taken from the full value, so positions under one degree keep their sign
            String latitudeSign = latitudeTotalSeconds >= 0 ? "N" : "S";
            String longitudeSign = longitudeTotalSeconds >= 0 ? "E" : "W";

            return String.format(Locale.US, "%d\u00b0%d'%d\"%s  %d\u00b0%d'%d\"%s", Math.abs(latitudeDegrees),
                    latitudeMinutes, latitudeSeconds, latitudeSign, Math.abs(longitudeDegrees), longitudeMinutes,
                    longitudeSeconds, longitudeSign);
        } catch (Exception e) {
            // If formatting fails, falls back to raw decimal degrees with five decimals.
            return String.format(Locale.US, "%8.5f %8.5f", latitude, longitude);
        }
    }

    private void prepareUi() {
        View view = getContentView();

        // Without a content view the views stay unbound, so show sets the content view before
        // calling this.
        if (view == null) {
            return;
        }

        requestButton = view.findViewById(R.id.universal_gps_request);
        coordinatesTextView = view.findViewById(R.id.universal_gps_coordinates);
        accuracyTextView = view.findViewById(R.id.universal_gps_accuracy);
        timestampTextView = view.findViewById(R.id.universal_gps_timestamp);
        progressImageView = view.findViewById(R.id.universal_gps_progress);

        Resources resources = view.getContext().getResources();

        defaultCoordinatesString = resources.getString(R.string.universal_location_popup_coordinates);
        defaultAccuracyString = resources.getString(R.string.universal_location_popup_accuracy);
        formatAccuracyString = resources.getString(R.string.universal_location_popup_accuracy_format);
        unknownValueString = resources.getString(R.string.universal_location_popup_unknown_value);
        userLocationString = resources.getString(R.string.universal_location_maps_marker);

        // An ongoing request is stopped first, then a new geolocation request with a fresh random
        // id is sent as JSON and the request state is marked as started.
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gps.isRequesting()) {
                    DataChannelAction.STOP_LOCATION.send();
                }
                DataChannelAction.REQUEST_GEOLOCATION.send(AnyExtensionsKt.toJson(new GeoLocationRequest(UUID.randomUUID().toString(), 60L * 1000L), false, false));
                gps.onStart();
            }
        });

        // Needed for the ClickableSpan from formatCoordinates to receive taps.
        coordinatesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        timestampTextView.setDefaultText(resources.getString(R.string.universal_location_popup_timestamp));

        // Fills the views at once so the popup never opens with empty texts.
        updateUi();
    }

    @SuppressLint("InflateParams")
    public static void show(@NonNull Activity activity, @NonNull Session session, @NonNull View anchor) {
        GpsRequest gps = session.remoteState.gpsRequest();

        // Order matters: the content view must be set before prepareUi, and a background drawable
        // lets touches outside the window dismiss it.
        GpsPopupWindow locationPopupWindow = new GpsPopupWindow(gps);
        locationPopupWindow.setOutsideTouchable(true);
        locationPopupWindow.setFocusable(true);
        locationPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        locationPopupWindow.setContentView(LayoutInflater.from(activity).inflate(R.layout.universal_popup_window_gps, null));
        locationPopupWindow.prepareUi();

        locationPopupWindow.showOnAnchor(anchor, 2, 0, true);

        // Registration lasts until onDismiss unregisters it, so remote GPS events can refresh the
        // open popup.
        Rtcc.instance().bus().register(locationPopupWindow);
    }

    /**
     * Tries the maps app by package first, then any handler for the https link, and as a last
     * resort copies "latitude,longitude" to the clipboard and shows a toast.
     */
    private void showLocation(Context context, @NonNull Location location) {
        PackageManager packageManager = context.getPackageManager();
        Uri uri = Uri.parse(geoScheme(location, userLocationString));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");

        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
            return;
        }

        uri = Uri.parse(httpsScheme(location, userLocationString));
        intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
            return;
        }

        Utils.copyToClipboard(context.getApplicationContext(), location.getLatitude() + "," + location.getLongitude());
        Toast.makeText(context, R.string.universal_messages_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    private void updateUi() {
        final boolean requesting = gps.isRequesting();
        Location location = gps.location();

        // The button is always re-enabled; its label depends on whether this is the first request
        // or a later one.
        requestButton.setEnabled(true);
        requestButton.setText(gps.isInitialRequest() ? R.string.universal_location_popup_request_initial : R.string.universal_location_popup_request_following);

        if (requesting) {
            progressImageView.show();
        } else {
            progressImageView.hide(false);
        }

        coordinatesTextView.setText(formatCoordinates(location));

        accuracyTextView.setText(formatAccuracy(location));

        // With no location the timestamp gets 0.
        timestampTextView.setTimestamp(location != null ? location.getTime() : 0L);

        // Overrides the formatted text when the location reports no accuracy or no time, both of
        // which are zero or negative here.
        if (location != null) {
            if (location.getAccuracy() <= 0f) {
                accuracyTextView.setText(unknownValueString);
            }

            if (location.getTime() <= 0L) {
                timestampTextView.setText(unknownValueString);
            }
        }
    }

    /**
     * Called by the Rtcc bus between show and dismiss; update() re-applies the popup window's
     * state after the texts change.
     */
    @Event
    public void onRemoteStateGpsEvent(@NonNull GpsRequest.Event event) {
        updateUi();
        update();
    }

    @NonNull
    private static String geoScheme(@NonNull Location location, @Nullable String label) {
        // For example geo:0,0?q=48.8584,2.2945(label), with the label URI-encoded and the
        // parentheses left out when it is empty.
        return "geo:0,0?q=" + location.getLatitude() + "," + location.getLongitude() + (TextUtils.isEmpty(label) ? "" : ("(" + Uri.encode(label) + ")"));
    }

    @NonNull
    private static String httpsScheme(@NonNull Location location, @Nullable String label) {
        // Same query as geoScheme on a web address, used when no maps app handles the geo intent.
        return "https://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude() + (TextUtils.isEmpty(label) ? "" : ("(" + Uri.encode(label) + ")"));
    }

    @Override
    public void onDismiss() {
        Rtcc.instance().bus().unregister(this);
    }
}
