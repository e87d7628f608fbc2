/*
 * Each variant builds a Path that starts at the converted (x, y), adds one quadratic or cubic
 * segment ending at (x + distance, y), and animates the view's x and y along it. Every point goes
 * through AddViewTools.setX/setY, and offsets such as y + 300 are added in design units before
 * conversion.
 */
package main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.widget.ImageView;

import utils.AddViewTools;

/**
 * Screens that slide views in along curves. Each variant moves a view from design (x, y) to
 * (x + distance, y) in duration ms through its own curve; positions are scaled like AddViewTools.
 */
public class CurveAnimation extends Activity {

	/** 下凹弧线 */
	public void startAnimation(ImageView view, int x, int y, int distance, int duration) {
		Path path = startPath(x, y);
		// The control point sits at mid-distance: x 100 with distance 600 puts it at design (400,
		// y + 300), which pulls the path down because y grows downward.
		path.quadTo(AddViewTools.setX(x + distance / 2), AddViewTools.setY(y + 300),
				AddViewTools.setX(x + distance), AddViewTools.setY(y));
		move(view, path, duration);
	}

	/** 上凸弧线 */
	public void startAnimation1(ImageView view, int x, int y, int distance, int duration) {
		Path path = startPath(x, y);
		path.quadTo(AddViewTools.setX(x + distance / 2), AddViewTools.setY(y - 200),
				AddViewTools.setX(x + distance), AddViewTools.setY(y));
		move(view, path, duration);
	}

	/** 先下后上的S形曲线 */
	public void startAnimation2(ImageView view, int x, int y, int distance, int duration) {
		Path path = startPath(x, y);
		// Integer thirds: distance 900 gives control points at x + 300 and x + 600, and distance
		// 100 gives x + 33 and x + 66.
		path.cubicTo(AddViewTools.setX(x + distance / 3), AddViewTools.setY(y + 400),
				AddViewTools.setX(x + distance * 2 / 3), AddViewTools.setY(y - 300),
				AddViewTools.setX(x + distance), AddViewTools.setY(y));
		move(view, path, duration);
	}

	/** 先上后下的S形曲线 */
	public void startAnimation3(ImageView view, int x, int y, int distance, int duration) {
		Path path = startPath(x, y);
		path.cubicTo(AddViewTools.setX(x + distance / 3), AddViewTools.setY(y - 300),
				AddViewTools.setX(x + distance * 2 / 3), AddViewTools.setY(y + 400),
				AddViewTools.setX(x + distance), AddViewTools.setY(y));
		move(view, path, duration);
	}

	private Path startPath(int x, int y) {
		Path path = new Path();
		path.moveTo(AddViewTools.setX(x), AddViewTools.setY(y));
		return path;
	}

	private void move(ImageView view, Path path, int duration) {
		// The two-property form with a Path sets x and y from the path's point at each animated
		// fraction.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", "y", path);
		animator.setDuration(duration);
		animator.start();
	}
}
