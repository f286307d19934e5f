/*
 * Turns an optional URI into either a next step or an action. run parses the URI. A StepLink hands
 * its step to success so the scenario continues there; any other link is executed against the app
 * context, and the step then succeeds with no next step. Any exception from parsing or executing
 * fails the step with its message, or with an empty string when the exception has none.
 */
package com.lanmezo.universal.scenario.steps;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.util.Deeplink;
import com.lanmezo.universal.util.DeeplinkParser;
import com.lanmezo.universal.util.StepLink;

public class DeeplinkStep extends Step {

    @Nullable
    private final Uri uri;

    public DeeplinkStep(@Nullable Uri uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            final Deeplink deeplink = DeeplinkParser.parse(uri);
            if (deeplink instanceof StepLink) {
                final Step step = ((StepLink) deeplink).getStep();
                success(step);
            }
            else {
                deeplink.execute(Universal.context());
                success();
            }
        }
        catch (Exception e) {
            final String message = e.getMessage();
            failure(message == null ? "" : message);
        }
    }

    @Override
    public void onBind(@Nullable Scenario scenario) {
        // NOOP
    }

    @Override
    public void onUnbind() {
        // NOOP
    }

    @Override
    @NonNull
    public String toString() {
        // Includes the current state and the raw URI, which may print as null.
        return "DeeplinkStep{" +
                "state='" + state() + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }

}
