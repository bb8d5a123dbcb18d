package com.lorlelix.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Card flip between the children of a ViewAnimator: the shown child turns away about the
 * vertical axis, then the next child turns in.
 */
public class AnimationFactory {
	private static final long FLIP_DURATION = 300;

	public enum FlipDirection { LEFT_RIGHT, RIGHT_LEFT }

	/**
	 * Flips from the shown child to the next one (wrapping to the first), as ViewAnimator's
	 * showNext does, with a flip animation in the given direction.
	 */
	public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
		if (viewAnimator.getChildCount() < 2)
			return;
		float turn = dir == FlipDirection.LEFT_RIGHT ? 90 : -90;
		Animation out = new FlipAnimation(0, turn);
		out.setDuration(FLIP_DURATION);
		out.setInterpolator(new AccelerateInterpolator());
		Animation in = new FlipAnimation(-turn, 0);
		in.setDuration(FLIP_DURATION);
		in.setStartOffset(FLIP_DURATION);
		viewAnimator.setOutAnimation(out);
		viewAnimator.setInAnimation(in);
		viewAnimator.showNext();
	}

	/** Rotation about the view's vertical centre line, with perspective. */
	static class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private Camera camera;
		private float centerX;
		private float centerY;

		FlipAnimation(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			setFillAfter(false);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			centerX = width / 2f;
			centerY = height / 2f;
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
