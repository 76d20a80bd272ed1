/*
 * Checks that GoogleServices drops values before they reach Firebase: analytics events lose an
 * item id below one and any empty string, and Crashlytics keys lose empty strings. Each test calls
 * the helpers, then reads back what each Firebase class logged under its own tag.
 */
package com.soldelia.superflashlight;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelia.superflashlight.utils.GoogleServices;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {

    static List<String> logged(String tag) {
        // Keeps only the message text of each entry for the tag, in logging order;
        // MainActivityTest reuses it.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void analyticsEventLeavesOutIdsBelowOneAndEmptyStrings() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Id 0 and both empty strings are dropped, leaving only content_type=type; the keys in
        // each expected message are sorted because logEvent sorts them.
        GoogleServices.Companion.analyticsLogEvent(analytics, "First", 0, "", "type", "");
        GoogleServices.Companion.analyticsLogEvent(analytics, "Second", 1, "name", "", "content");

        assertEquals(List.of("First {content_type=type}", "Second {content=content, item_id=1, item_name=name}"),
                logged("FirebaseAnalytics"));
    }

    @Test
    public void crashlyticsKeysLeaveOutEmptyStrings() {
        GoogleServices.Companion.crashlyticsLogEvent(FirebaseCrashlytics.getInstance(), "title", "", "content");
        GoogleServices.Companion.crashlyticsLogEvent(FirebaseCrashlytics.getInstance(), "", "activity", "");

        // The keys keep the order they were put in, item_name before content, because the builder
        // stores them in a LinkedHashMap.
        assertEquals(List.of("{item_name=title, content=content}", "{content_type=activity}"),
                logged("FirebaseCrashlytics"));
    }
}
