/*
 * Starts an McwProgressBar and waits for its R.id.imgOne frame's tag to leave "1". It checks that
 * the shown drawable is the R.drawable.status_ resource named by that tag. It then checks that,
 * after dismiss, the tag stays fixed and the bar is GONE.
 */
package com.ixrelor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elnefen.android.orlandomyway.R;
import com.evvira.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The frame animation swaps its frames once started, until it is stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class McwProgressBarTest {

	@Test
	public void swapsFramesUntilDismissed() throws Exception {
		McwProgressBar bar = new McwProgressBar(RuntimeEnvironment.getApplication());
		ImageView frame = (ImageView) bar.findViewById(R.id.imgOne);
		bar.startAnimation();
		assertEquals(View.VISIBLE, bar.getVisibility());
		AppHost.runUntil(() -> !"1".equals(frame.getTag()), 5000);
		assertNotEquals("1", frame.getTag());
		// getCreatedFromResId gives the resource the drawable was loaded from. For example, a tag
		// of "2" must match R.drawable.status_2, which the next line reads by reflection.
		int shown = shadowOf(frame.getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.class.getField("status_" + frame.getTag()).getInt(null), shown);

		bar.dismiss();
		// The first wait lets a frame change that was already pending at dismiss finish; only
		// after that is the tag recorded and checked again after a second wait.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Object stoppedAt = frame.getTag();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stoppedAt, frame.getTag());
		assertEquals(View.GONE, bar.getVisibility());
	}
}
