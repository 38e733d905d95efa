/*
 * Stands in for the device around Robolectric activities. runUntil alternates draining the main
 * looper with short sleeps so that background tasks can post their results. open turns the Intents
 * a screen recorded into built activities, and startUntil chains the two to follow a launch
 * sequence. rows and visibleTexts read what a screen shows.
 */
package com.evvira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/**
 * The host's part, as a device does it: runs the main looper while the app's tasks finish on their
 * own threads, and opens the activity of each Intent the app starts (Robolectric only records them).
 */
public final class AppHost {
    private AppHost() {
    }

    /** Runs the main looper until done is true or ms pass; says whether done came true. */
    public static boolean runUntil(BooleanSupplier done, long ms) {
        // The deadline is fixed on entry; the condition is checked after each idle and before the
        // time check, so one last check happens even once the time is past.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // idle runs everything queued on the main looper, such as results posted by finished
            // tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The pause gives worker threads time to finish before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Opens the activity that the given one started most recently; null when it started none. */
    public static Activity open(Activity from) {
        Intent last = shadowOf(from).getNextStartedActivity();
        if (last == null) {
            return null;
        }
        // The empty body drains every other recorded Intent, so a later call doesn't open one of
        // them.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the older ones lie under it, as on a device
        }
        return open(last);
    }

    /** Opens the activity an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The activity class is resolved from the component name, so the Intent must name a
            // component.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher screen and opens what it starts until a cls shows. */
    public static <T extends Activity> T startUntil(Class<? extends Activity> launcher, Class<T> cls, long ms) {
        // Held in an array so the lambda can replace the shown activity.
        final Activity[] shown = {Robolectric.buildActivity(launcher).setup().get()};
        runUntil(() -> {
            if (cls.isInstance(shown[0])) {
                return true;
            }
            // Each poll opens at most one new activity, so a chain of screens advances one step
            // per looper pass.
            Activity next = open(shown[0]);
            if (next != null) {
                shown[0] = next;
            }
            return cls.isInstance(shown[0]);
        }, ms);
        // Null when the time ran out before an instance of cls showed.
        return cls.isInstance(shown[0]) ? cls.cast(shown[0]) : null;
    }

    /** The texts of the given views in every row of the list, joined with " | ". */
    public static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String text = "";
            // Each id must name a TextView; with a title id and a phone id, a row reads "Terminal
            // Garage | 4075550111".
            for (int id : ids)
                text += (text.isEmpty() ? "" : " | ") + ((TextView) row.findViewById(id)).getText();
            rows.add(text);
        }
        return rows;
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts shown in the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Blank texts are skipped and the rest are trimmed; the walk is depth-first, with
            // children in index order.
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
