/*
 * Stand-in for compat.SpanPreparer, a helper class the app's build generated (not in the
 * sources), called before BulletSpanFactory. On the platforms it runs on (Android P and later)
 * the span classes need no preparation, so it does nothing.
 */
package compat;

public class SpanPreparer {
    public static void a() {
    }
}
