/*
 * Builds two horizontal scale animations about the view's centre and installs them as the
 * animator's out and in animations before advancing it, so each flip replaces any earlier pair.
 */
package menuanim;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Card-flip transitions for a ViewAnimator: the shown face narrows to its centre line, then the
 * next face widens from it.
 */
public class AnimationFactory {

	/** Duration in milliseconds of each half of a flip. */
	private static final int HALF_FLIP = 150;

	public enum FlipDirection {
		/** The face turns from right to left. */
		RIGHT_LEFT
	}

	/** Turns the animator to its next face with a flip in the given direction. */
	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
		Animation out = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		out.setDuration(HALF_FLIP);
		Animation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		in.setDuration(HALF_FLIP);
		// The in half waits one HALF_FLIP, so it starts as the out half ends and the whole flip
		// takes 300 ms.
		in.setStartOffset(HALF_FLIP);
		viewAnimator.setOutAnimation(out);
		viewAnimator.setInAnimation(in);
		viewAnimator.showNext();
	}
}
