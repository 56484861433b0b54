package com.mivorio.dev128364.app320606;

public final class EasingFunctions {

    // Cubic easing out from 0 by the change c over the duration d.
    public static float easeOutCubic(float t, float c, float d) {
        // Example: t = d/2, c = 100 gives 100 * (1 - 0.125) = 87.5; t = d gives c.
        t /= d;
        t--;
        return c * (t * t * t + 1f) + 0f;
    }
}
