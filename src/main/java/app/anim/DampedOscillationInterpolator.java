/*
 * Maps animation progress to a value that starts at 0 and swings around 1, with swings that shrink
 * over time when decay is positive.
 */
package app.anim;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator {
    public double decay;
    public double frequency;

    public DampedOscillationInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    // 1 - e^(-t / decay) * cos(frequency * t)
    public float getInterpolation(float input) {
        // At input 0 the product is 1 times 1, so the result is 0; a larger decay makes the swings
        // die out more slowly.
        return (float) (Math.pow(Math.E, (-input / decay)) * -1.0 * Math.cos(frequency * input) + 1.0);
    }
}
