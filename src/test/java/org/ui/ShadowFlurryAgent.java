/*
 * Replaces FlurryAgent's three-argument logEvent so the event name is appended to a static list
 * and reported as recorded instead of reaching the SDK; TestApp clears the list, and copy-on-write
 * lets other threads add while tests read.
 */
package org.ui;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: notes the name of each event that reaches the analytics SDK. */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        events.add(eventId);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
