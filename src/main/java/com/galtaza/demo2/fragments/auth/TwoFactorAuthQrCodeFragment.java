/*
 * Shows the QR code and the plain secret for the authenticator app, then moves on to verification.
 * Request code and key data come in through the arguments bundle set by newInstance and are read
 * in onCreate. The presenter is created in onCreate, attached to this view in onViewCreated and
 * detached in onDestroyView. When the view is created, the secret is written to its text view and
 * a square QR bitmap is drawn from the encoded key URI. Continue passes both values on to the
 * verification step.
 */
package com.galtaza.demo2.fragments.auth;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class TwoFactorAuthQrCodeFragment extends ButterKnifeFragment implements TwoFactorAuthQrCodeView {
    private TwoFactorAuthQrCodePresenter presenter;
    private KeyUriData keyUriData;
    private int requestCode;

    @BindView(R.id.img_qr_code)
    ImageView mKeyUriQrCodeImg;
    @BindView(R.id.text_secret_code)
    TextView mSecretCodeText;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    public TwoFactorAuthQrCodeFragment() {

    }

    /**
     * The bundle keys here must match those read in onCreate; KeyUriData goes in as Serializable.
     */
    public static TwoFactorAuthQrCodeFragment newInstance(int requestCode, KeyUriData keyUriData) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_request_code", requestCode);
        bundle.putSerializable("extra_key_uri_data", keyUriData);
        TwoFactorAuthQrCodeFragment fragment = new TwoFactorAuthQrCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_two_factor_auth_qr_code, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, requestCode stays 0 and keyUriData stays null; updateView reads
        // keyUriData without a check, so callers must use newInstance.
        if (bundle != null) {
            requestCode = bundle.getInt("extra_request_code");
            keyUriData = (KeyUriData) bundle.getSerializable("extra_key_uri_data");
        }
        presenter = new TwoFactorAuthQrCodePresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start pairs with stop in onDestroyView, so the presenter is attached only while the
        // fragment's view exists.
        presenter.start(this);

        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment's class as the current screen each time it comes to the
        // foreground.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.stop();
    }

    private void updateView() {
        mSecretCodeText.setText(keyUriData.getSecret());
        generateQrCode();
    }

    private void generateQrCode() {
        String formatKeyUri = StringUtils.encodeKeyUri(keyUriData.getKeyUri());
        Log.d("Mira", "Gen QR Code");

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // Needs the fragment attached to an activity, since getActivity supplies the window
            // manager.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Side length is half the screen width: a 1080-pixel-wide display gives a 540 by 540
            // matrix.
            BitMatrix bitMatrix = writer.encode(formatKeyUri, BarcodeFormat.QR_CODE, displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
            Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);

            if (mKeyUriQrCodeImg != null) {
                mKeyUriQrCodeImg.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            // On an encoding failure the stack trace is printed and the image view is left without
            // a bitmap.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.gotoVerificationCode(requestCode, keyUriData);
    }
}
