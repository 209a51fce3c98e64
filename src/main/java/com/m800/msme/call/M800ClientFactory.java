package com.m800.msme.call;

import android.content.Context;
import android.view.SurfaceView;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800Audio;
import com.m800.msme.api.M800Client;
import com.m800.msme.api.M800ClientConfiguration;
import com.m800.msme.api.M800Connectivity;
import com.m800.msme.jni.MSMEAudio;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides methods for creating the objects necessary to perform client-level
 * operations.
 */
public class M800ClientFactory {
    /**
     * Process-wide state. The context is stored once by the first createClient and read later by
     * getSurfaceView and NetworkUtils2.
     */
    private static Context context;
    private static AudioDirector audioDirector;
    private static M800Audio audio;
    private static boolean useFullAudioDirector;

    /**
     * Decide to create M800AudioDirector with default audio controls or not. 
     * @param enable Set <code>true</code> to use default audio controls, such as speaker, mute, etc.
     *                    Set <code>false</code> to customize your own audio controls
     */
   public static void setUseFullAudioDirector(boolean enable){
        // The director type can be chosen only until createClient first builds the director. After
        // that, the choice is locked and only a warning is logged.
        if(audioDirector == null){
            useFullAudioDirector = enable;
        }else{
            Log.w("cannot change to enable/disable audio controls if audio director has been created");
        }
    }
    /**
     * Returns a handle to the audio interface
     * 
     * @return M800Audio handle
     */
    @Nullable
    public static M800Audio getAudio() {
        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return null;
        }
        // Built lazily, and the same instance is returned afterwards. createClient returns null
        // unless this has run first.
        if(audio==null){
            audio = new AudioFacade(AudioEventCenter.getInstance());
        }
        return audio;
    }


    private static void setClientContext2(
            @Nonnull Context context) {
        Log.d(M800ClientFactory.class.getSimpleName(),"setClientContext()");
        // The context is stored before the engine check, so getContext returns it even when the
        // engine is not loaded.
        M800ClientFactory.context = context;
        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return;
        }
        CallEngineLoader.initialize(context);
        Log.d(M800ClientFactory.class.getSimpleName(),"setClientContext-Exit()");
    }

    /**
     * Creates a new, empty client resource
     *
     * @return An empty client resource
     */
    @Nullable
    public static M800ClientConfiguration.M800ClientResource getClientResource() {
        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return null;
        }
        return new ClientResourceWrapper();
    }


    public static boolean isEngineLoaded(){
        return CallEngineLoader.isAvailable();
    }

    /**
     * Creates an instance of an M800Client that associates with the passed-in
     * Android <code>Context</code>
     *
     * @param context a reference to an Android Context
     * @return an M800Client instance
     */
   @Nullable
    public static M800Client createClient(
            @Nonnull Context context) {
        // Only the first call's context is kept for the factory. Later calls with another context
        // still pass their own context to the new client.
        if(M800ClientFactory.context==null) {
            setClientContext2(context);
        }

        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return null;
        }
        // Precondition: getAudio() must already have returned an instance.
        if(audio==null){
            Log.e(M800ClientFactory.class.getSimpleName(),"M800Audio not created!");
            return null;
        }

        MSMEClientWrapper m800ClientWrapper = MSMEClientWrapper.createWithContext(context);
        // Android audio director
        if (audioDirector == null) {
            if(useFullAudioDirector){
                audioDirector = new AudioDirectorImpl();
            }else {
                audioDirector = new NullAudioDirector();
            }
        }
        // The director is initialized before it is handed to audio.initialize. A null native audio
        // ref skips only the native director hookup.
        if (!audioDirector.isAudioActive()) {
            audioDirector.initialize(context);
            audio.initialize(audioDirector, MSMEAudio.getAudioRef());
            MSMEAudio audioRef = MSMEAudio.getAudioRef();
            if(audioRef!=null)
                audioRef.setAndriodAudioDirector(audioDirector);
        }
        return m800ClientWrapper;
    }


    /**
     * Creates the view used to render the self view and remote view
     *
     * @param support Set <code>true</code> to support self view in the primary
     *                renderer. Set <code>false</code> to only display the remote view in the
     *                primary renderer.
     * @return Returns a view to be used for rendering the self view and remote view
     */
    public static SurfaceView getSurfaceView(boolean support) {
        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return null;
        }
        // Uses the stored context, which stays null until createClient has run.
        SurfaceView view = CallEngineLoader.createSurfaceView(context, support);
        return view;
    }

    @Nullable
    public static M800ClientConfiguration getClientConfiguration(){
        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return null;
        }
        // Each call returns a new configuration object.
        return new MsmeClientConfigurationWrapper();
    }

    @Nullable
    public static M800Connectivity getConnectivity() {
        if(!isEngineLoaded()) {
            Log.e(M800ClientFactory.class.getSimpleName(),"ERROR:Call engine not loaded!");
            return null;
        }
        return new ConnectivityImpl();
    }

    @Nullable
    public static Context getContext() {
        return context;
    }

}
