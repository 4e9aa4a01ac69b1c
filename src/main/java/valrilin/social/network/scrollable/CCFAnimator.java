package valrilin.social.network.scrollable;

/**
 * Colour cross-fade: gives the colour between a start and an end colour for a fraction of the
 * way, channel by channel (alpha, red, green, blue). Fractions below 0 give the start colour and
 * fractions above 1 give the end colour, so callers may pass a raw scroll ratio such as y / maxY.
 */
public final class CCFAnimator {

    private final int mStartColor;
    private final int mEndColor;

    private CCFAnimator(int startColor, int endColor) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
    }

    /**
     * @param startColor ARGB colour returned for a fraction of 0
     * @param endColor ARGB colour returned for a fraction of 1
     */
    public static CCFAnimator rgb(int startColor, int endColor) {
        return new CCFAnimator(startColor, endColor);
    }

    /**
     * For example, black to white at 0.5 gives 0xFF7F7F7F; 1.4 gives white.
     */
    public int getColor(float fraction) {
        final float f;
        if (fraction != fraction || fraction <= 0F) {
            // NaN (0 / 0 when maxY is still 0) counts as the start.
            f = 0F;
        } else if (fraction >= 1F) {
            f = 1F;
        } else {
            f = fraction;
        }
        final int a = channel(mStartColor >>> 24, mEndColor >>> 24, f);
        final int r = channel((mStartColor >> 16) & 0xFF, (mEndColor >> 16) & 0xFF, f);
        final int g = channel((mStartColor >> 8) & 0xFF, (mEndColor >> 8) & 0xFF, f);
        final int b = channel(mStartColor & 0xFF, mEndColor & 0xFF, f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int start, int end, float fraction) {
        return start + (int) ((end - start) * fraction);
    }
}
