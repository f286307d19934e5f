/*
 * Shows the proposition dialog for a bare Proposition and runs the main looper so the fragment
 * transaction commits. It then checks that no PropositionDialogFragment remains in the activity's
 * fragment manager.
 */
package com.lanmezo.universal.internal.proposition;

import static org.junit.Assert.assertTrue;

import com.lanmezo.universal.internal.ui.InCallBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A proposition without its template, as one restored from its arguments, closes without showing anything. */
@RunWith(RobolectricTestRunner.class)
public class PropositionWithoutTemplateJobsTest extends InCallBase {

    @Test
    public void propositionWithoutTemplateIsNotShown() {
        PropositionDialogFragment.show(activity.getSupportFragmentManager(), new Proposition());
        // Without idling, the check below would pass before the fragment was ever added, and so
        // would prove nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PropositionDialogFragment));
    }
}
