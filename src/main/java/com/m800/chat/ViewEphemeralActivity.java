/*
 * Shows one ephemeral image message full screen with a countdown, and closes when the countdown
 * ends. onCreate reads the message id and initial TTL from the intent, then binds AppM800Service.
 * Once the service is connected, a background task decodes the image bytes from the SDK chat
 * message manager. After the image is shown, the service is asked to start the countdown for that
 * message. The service reports the remaining time to TtlListener, which redraws the mm:ss text and
 * finishes at zero or below; onDestroy cancels the load, unregisters the listener and unbinds.
 */
package com.m800.chat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.service.AppM800Service;

import java.util.Locale;

public class ViewEphemeralActivity extends M800BaseActivity
{
    private final static String LOG_TAG = "ViewEphemeralActivity";

    public static final String EXTRA_MESSAGE_ID = "messageID";
    public static final String EXTRA_INITIAL_TTL = "initialTTL";

    private ImageView imageView;
    private TextView countDownText;
    private String messageId;
    private long initialTtl;
    private EphemeralService ephemeralService;
    private EphemeralMessageLifeListener ttlListener;
    private IM800ChatMessageManager chatMessageManager;
    private PhotoViewAttacher photoViewAttacher;
    private boolean serviceBound;

    /**
     * The image load starts only here because its completion needs ephemeralService to start the
     * countdown.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.d(LOG_TAG, "onServiceConnected");
            // The binder must be an AppM800Binder, otherwise this cast throws ClassCastException.
            ephemeralService = ((AppM800Service.AppM800Binder)service).getService();
            bitmapLoadTask.execute();
            // The listener is keyed by message id, so onDestroy can remove it with the id alone.
            ephemeralService.registerEphemeralMessageLifeListener(messageId, ttlListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d(LOG_TAG, "onServiceDisconnected");
            // Cleared so that onDestroy skips unregistering against a service that is gone.
            ephemeralService = null;
        }
    };

    /**
     * Reads and decodes the image off the main thread, then shows it on the main thread.
     */
    private AsyncTask<Void, Void, Bitmap> bitmapLoadTask = new AsyncTask<Void, Void, Bitmap>()
    {
        @Override
        protected Bitmap doInBackground(Void... params)
        {
            byte[] bitmapArray = chatMessageManager.getEphemeralImageBitmapArray(messageId);
            if (bitmapArray == null)
            {
                Log.d(LOG_TAG, "Failed to get bitmap array");
                return null;
            }
            else
            {
                return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // A null result, from missing bytes or bytes BitmapFactory cannot decode, closes the
            // screen without starting the countdown.
            if (bitmap == null || bitmap.isRecycled())
            {
                finish();
            }
            else
            {
                imageView.setImageBitmap(bitmap);

                // The zoom attacher is created for the first image; otherwise it is refreshed so
                // it picks up the new drawable.
                if (photoViewAttacher == null)
                {
                    photoViewAttacher = new PhotoViewAttacher(imageView);
                }
                else
                {
                    photoViewAttacher.update();
                }

                // The countdown starts only once the image is on screen.
                ephemeralService.startEphemeralMessageLifeCountDown(messageId, initialTtl);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ephemeral_view);

        if (getIntent() != null)
        {
            messageId = getIntent().getStringExtra(EXTRA_MESSAGE_ID);
            initialTtl = getIntent().getLongExtra(EXTRA_INITIAL_TTL, 0);
        }

        // A missing id or a TTL of 0 closes the activity before any view lookup or binding. A TTL
        // of 0 is also the default when the extra is absent. In that case onDestroy sees
        // serviceBound as false and skips unbindService.
        if (TextUtils.isEmpty(messageId) || initialTtl == 0)
        {
            finish();
            return;
        }

        countDownText = findViewById(R.id.tv_count_down);
        imageView = findViewById(R.id.imageView);
        // Shows the initial TTL right away, before the service sends any update.
        showTime(initialTtl);

        chatMessageManager = M800SDK.getInstance().getChatMessageManager();
        ttlListener = new TtlListener();

        Intent serviceIntent = new Intent(this, AppM800Service.class);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        serviceBound = true;
    }

    @Override
    protected void onDestroy()
    {
        Log.d(LOG_TAG, "onDestroy");

        // cancel(false) lets a running decode finish, but onPostExecute is then not called, so a
        // destroyed activity never starts the countdown.
        bitmapLoadTask.cancel(false);

        if (ephemeralService != null)
        {
            ephemeralService.unregisterEphemeralMessageLifeListener(messageId);
        }

        if (serviceBound)
        {
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }

    /**
     * Formats ttl as mm:ss, with minutes capped at 99 so both fields stay two digits. For example,
     * 125 gives "02:05", and 6000 gives 100 minutes, which is capped to "99:00".
     */
    private void showTime(long ttl)
    {
        long minutes = Math.min(ttl / 60, 99);
        long seconds = ttl % 60;
        countDownText.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
    }

    /**
     * Calls the activity makes on the bound service; AppM800Binder.getService returns this type.
     */
    public interface EphemeralService
    {
        void startEphemeralMessageLifeCountDown(String messageId, long ttl);

        void unregisterEphemeralMessageLifeListener(String messageId);

        void registerEphemeralMessageLifeListener(String messageId, EphemeralMessageLifeListener listener);
    }

    public interface EphemeralMessageLifeListener
    {
        void onTTLUpdated(long ttl);
    }

    private class TtlListener implements EphemeralMessageLifeListener
    {
        @Override
        public void onTTLUpdated(long ttl)
        {
            Log.d(LOG_TAG, "onTTLUpdated ttl = " + ttl);

            // At zero or below, the screen closes rather than showing a zero or negative time.
            if (ttl <= 0)
            {
                finish();
            }
            else
            {
                showTime(ttl);
            }
        }
    }
}
