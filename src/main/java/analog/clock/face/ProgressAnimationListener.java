/*
 * Copies each animated integer onto the progress bar, letting animateToColor slide a seek bar from
 * its current position to one target colour channel.
 */
package analog.clock.face;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgressBar progressBar;

    public ProgressAnimationListener(SeekBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        progressBar.setProgress(color);
    }
}
