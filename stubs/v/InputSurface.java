// Stand-in for v.InputSurface (an obfuscated helper class that is not in the tree): the dialogs use
// it to make the bullet span with a bullet radius, which android.text.style.BulletSpan has from
// API 28.
package v;

import android.text.style.BulletSpan;

import androidx.annotation.RequiresApi;

public final class InputSurface {
    private InputSurface() {
    }

    @RequiresApi(28)
    public static BulletSpan createBulletSpan(int gapWidth, int color, int bulletRadius) {
        return new BulletSpan(gapWidth, color, bulletRadius);
    }
}
