/*
 * Stand-in for compat.BulletSpanFactory, a helper class the app's build generated (not in the
 * sources): it makes the API 28 BulletSpan with a bullet radius, called only from Android P on.
 */
package compat;

import android.text.style.BulletSpan;

public class BulletSpanFactory {
    public static BulletSpan a(int gapWidth, int color, int bulletRadius) {
        return new BulletSpan(gapWidth, color, bulletRadius);
    }
}
