/*
 * Logs a table of build details for three packages when the content provider is created, and does
 * no data work of its own. logVersions builds one finder for each package and reads the type,
 * version name, version code, date and git hash from each. It formats the names and hashes, then
 * sends the headers and rows through FlipTable to a single info log entry. Every data operation
 * returns 0 or null and stores nothing.
 */
package com.lanmezo.extras.versions;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.util.BuildConfigFinder;

import net.midanex.sdk.util.FlipTable;
import net.midanex.sdk.util.Utils;

public class UniversalVersionsProvider extends ContentProvider {
    /**
     * These strings are both the keys passed to find and the labels shown in the first column of
     * each row.
     */
    private static final String BUILD_DATE = "BUILD_DATE";
    private static final String BUILD_TYPE = "BUILD_TYPE";
    private static final String GIT_SHA = "GIT_SHA";
    private static final String VERSION_BUILD = "VERSION_BUILD";
    private static final String VERSION_CODE = "VERSION_CODE";
    private static final String VERSION_NAME = "VERSION_NAME";

    /**
     * A null input returns null and an empty input returns "". Any other value gets a "#" prefix,
     * so "4e76c9c8" becomes "#4e76c9c8". A null result later prints as "null" through
     * String.valueOf.
     */
    private static String formatGitSha(@Nullable String value) {
        if (value == null) {
            return null;
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return "#" + value;
    }

    @Nullable
    private static String formatVersionName(@Nullable String name, @Nullable String build) {
        // A null name gives null whatever the build is. Otherwise the build is appended in
        // parentheses unless it is empty or "0": name "7.0.4" with build "0" stays "7.0.4", and
        // with build "12" it becomes "7.0.4 (12)".
        if (name == null) {
            return null;
        }
        return TextUtils.isEmpty(build) || "0".equals(build) ? name : name + " (" + build + ")";
    }

    private void logVersions() {
        Context context = getContext();
        // Without a context there is no app name or finder for this class, so nothing is logged.
        if (context == null) {
            return;
        }
        // The first two finders are built from the package names of the class literals, and the
        // third from the context and this provider class.
        BuildConfigFinder finderRtcc = new BuildConfigFinder(net.midanex.sdk.BuildConfig.class.getPackage().getName());
        BuildConfigFinder finderUniversal = new BuildConfigFinder(com.lanmezo.universal.BuildConfig.class.getPackage().getName());
        BuildConfigFinder finderThis = new BuildConfigFinder(context, UniversalVersionsProvider.class);
        // The first header belongs to the label column, and the other three follow the same finder
        // order as the values in every row.
        String[] headers = new String[] {
                "\u00a9 2017 Brightline",
                "Rtcc",
                "Universal",
                String.valueOf(Utils.appName(context))
        };
        // Each row is a label followed by one value per finder. String.valueOf turns a missing
        // value into the text "null", so a missing field still shows in the table.
        String[][] values = new String[][] {
                {
                        "Type (" + BUILD_TYPE + ")",
                        String.valueOf(finderRtcc.find(BUILD_TYPE)),
                        String.valueOf(finderUniversal.find(BUILD_TYPE)),
                        String.valueOf(finderThis.find(BUILD_TYPE)),
                },
                {
                        "Version (" + VERSION_NAME + ")",
                        String.valueOf(formatVersionName(stringValueOrNull(finderRtcc.find(VERSION_NAME)), stringValueOrNull(finderRtcc.find(VERSION_BUILD)))),
                        String.valueOf(formatVersionName(stringValueOrNull(finderUniversal.find(VERSION_NAME)), stringValueOrNull(finderUniversal.find(VERSION_BUILD)))),
                        String.valueOf(formatVersionName(stringValueOrNull(finderThis.find(VERSION_NAME)), stringValueOrNull(finderThis.find(VERSION_BUILD)))),
                },
                {
                        "Code (" + VERSION_CODE + ")",
                        String.valueOf(finderRtcc.find(VERSION_CODE)),
                        String.valueOf(finderUniversal.find(VERSION_CODE)),
                        String.valueOf(finderThis.find(VERSION_CODE)),
                },
                {
                        "Date (" + BUILD_DATE + ")",
                        String.valueOf(finderRtcc.find(BUILD_DATE)),
                        String.valueOf(finderUniversal.find(BUILD_DATE)),
                        String.valueOf(finderThis.find(BUILD_DATE)),
                },
                {
                        "Git (" + GIT_SHA + ")",
                        String.valueOf(formatGitSha(stringValueOrNull(finderRtcc.find(GIT_SHA)))),
                        String.valueOf(formatGitSha(stringValueOrNull(finderUniversal.find(GIT_SHA)))),
                        String.valueOf(formatGitSha(stringValueOrNull(finderThis.find(GIT_SHA)))),
                }
        };
        // The whole table goes out as one info message with null as the second argument.
        Logger.INSTANCE.i("Versions\n" + FlipTable.of(headers, values), null);
    }

    @Nullable
    private String stringValueOrNull(@Nullable Object obj) {
        // Null stays null instead of becoming "null", so formatGitSha and formatVersionName can
        // tell that a value is missing.
        return obj == null ? null : String.valueOf(obj);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // No rows exist, so zero rows are reported as deleted.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Logging happens only here, once per provider instance, and returning true reports a
        // successful start.
        logVersions();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no backing data, so callers get no cursor.
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
