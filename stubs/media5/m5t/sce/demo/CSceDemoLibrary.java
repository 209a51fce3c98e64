// Stand-in for media5.m5t.sce.demo.CSceDemoLibrary of the Media5 video engine SDK (not served):
// the engine's Android hooks that the call engine integration calls. No engine runs behind it.
package media5.m5t.sce.demo;

import android.content.Context;
import android.view.SurfaceView;

public class CSceDemoLibrary {
    private static Context applicationContext;

    /** Hands the engine the application context. */
    public static void a(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Creates a view the engine renders video into. */
    public static SurfaceView a(Context context, boolean useDefaultConstructor) {
        return new SurfaceView(context != null ? context : applicationContext);
    }
}
