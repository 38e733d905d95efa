/*
 * Checks that Rose, made around an ImageView, takes the arrow drawable and draws it rotated by its
 * direction about its own centre, by recording the canvas calls its draw makes.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.elnefen.android.orlandomyway.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Rose draws its image turned by its direction about its centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoseTest {

	@Test
	public void drawsTurnedByDirection() {
		Application app = RuntimeEnvironment.getApplication();
		ImageView arrow = new ImageView(app);
		Rose rose = new Rose(app, arrow);
		assertEquals(R.drawable.icon_arrow, shadowOf(rose.getDrawable()).getCreatedFromResId());

		// A 40 by 40 layout puts the centre at (20, 20), so with direction 90 the expected calls
		// are a move to the centre, a 90 degree turn and a move back.
		rose.layout(0, 0, 40, 40);
		rose.setDirection(90);
		final List<String> ops = new ArrayList<String>();
		// The anonymous canvas logs each translate and rotate before passing it on to super, so
		// the order of the calls draw makes can be checked afterwards.
		Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void translate(float dx, float dy) {
				ops.add("translate " + dx + "," + dy);
				super.translate(dx, dy);
			}

			@Override
			public void rotate(float degrees) {
				ops.add("rotate " + degrees);
				super.rotate(degrees);
			}
		};
		rose.draw(canvas);
		// Passing the recorded list as the message shows every call made if fewer than three were
		// logged.
		assertTrue(ops.toString(), ops.size() >= 3);
		assertEquals("translate 20.0,20.0", ops.get(0));
		assertEquals("rotate 90.0", ops.get(1));
		assertEquals("translate -20.0,-20.0", ops.get(2));
	}
}
