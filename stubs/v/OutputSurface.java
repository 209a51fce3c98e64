// Stand-in for v.OutputSurface (an obfuscated helper class that is not in the tree): the dialogs
// call prepare() before InputSurface.createBulletSpan. The framework BulletSpan needs no set-up,
// so there is nothing to prepare.
package v;

public final class OutputSurface {
    private OutputSurface() {
    }

    public static void prepare() {
    }
}
