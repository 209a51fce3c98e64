/*
 * Drives the router brand and model input screen. loadWifiVendor posts two event-bus requests: one
 * for the vendor of the current network's BSSID and one for the known router list. Their replies
 * arrive in the two onEvent handlers. Each handler sets its flag, and the loading indicator is
 * hidden only once both replies are in. The vendor reply becomes the suggested brand, the router
 * list fills routerModelMap, and filterRouterModels combines the two into the model suggestions.
 * Feedback is built, logged and posted to the server, and then a detach event closes the fragment.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.net.Uri;
import android.text.TextUtils;

import com.android.appkit.event.FragmentDoDetachEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetRouterListEvent;
import com.galtaza.demo2.events.GetRouterListReturnEvent;
import com.galtaza.demo2.events.GetWiFiVendorEvent;
import com.galtaza.demo2.events.GetWiFiVendorReturnEvent;
import com.galtaza.demo2.events.SendUserFeedbackEvent;
import com.galtaza.demo2.fragments.feedback.FeedbackInfo;
import com.galtaza.demo2.models.responses.RouterInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.AppLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * The presenter of the router info input UI. This class is responsible for responding to
 * events and managing the data
 */
public class RouterInfoInputPresenter extends EventListeningPresenter<RouterInfoInputView> {
    /**
     * Brand used for model matching, set either by the vendor reply or by setBrand from user
     * input.
     */
    private String brandName;
    /**
     * Vendor name before suffix stripping, followed by the BSSID in parentheses. It is null until
     * the vendor reply arrives and is passed unchanged into every feedback record.
     */
    private String vendorInfo;
    private String feedbackSource;

    /**
     * Raw map from router brand name to its model list, rebuilt on each router list reply that has
     * no error.
     */
    private Map routerModelMap = new HashMap();

    /**
     * The two flags let whichever reply arrives second hide the loading indicator, in either
     * order.
     */
    boolean vendorReceived = false;
    boolean routerListReceived = false;

    public RouterInfoInputPresenter(String feedbackSource) {
        this.feedbackSource = feedbackSource;
    }

    /**
     * Does nothing until a view is attached and a brand is known. Matching is a case-insensitive
     * substring test of the brand against each vendor key, so brand "Foo Wireless" matches key
     * "foo". If no key matches, an empty list is shown. If several keys match, the list of the
     * last key visited wins, and HashMap iteration order is not fixed.
     */
    void filterRouterModels() {
        if(view == null || brandName == null) {
            return;
        }

        // filter router model
        List models = new ArrayList<>();
        Set<String> vendors = routerModelMap.keySet();
        for(String vendor : vendors) {
            if(brandName.toLowerCase().contains(vendor.toLowerCase())) {
                models = (List) routerModelMap.get(vendor);
            }
        }
        // Sorting relies on the model entries being mutually comparable, such as strings.
        Collections.sort(models);
        view.updateRouterModelList(models);
    }

    void setBrand(String brand) {
        brandName = brand;
        filterRouterModels();
    }

    void submitFeedback(String brandName, String modelName, Uri imageUri) {
        // If there is neither a model name nor a photo, nothing is sent and the view is asked to
        // confirm instead.
        if(TextUtils.isEmpty(modelName) && imageUri == null) {
            // ask the user to confirm
            view.showConfirmDialog();
        } else {
            FeedbackInfo feedbackInfo = AppLogUtils
                    .createFeedbackData(feedbackSource, vendorInfo);

            feedbackInfo.setRouterBrand(brandName);
            feedbackInfo.setRouterModel(modelName);
            feedbackInfo.setRouterImageUri(imageUri);

            // send feedback log
            AppLogUtils.sendFeedbackLog(feedbackInfo);

            // send user feedback to server
            sendFeedbackToServer(feedbackInfo);

            // close fragment
            post(new FragmentDoDetachEvent(RouterInfoInputFragment.class));
        }
    }

    /**
     * Both requests go out together, and the loading indicator stays until both replies have
     * arrived.
     */
    public void loadWifiVendor() {
        view.showLoading(true);
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        post(new GetWiFiVendorEvent(preferences.getNetworkBssid()));
        post(new GetRouterListEvent());
    }

    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent response) {
        vendorReceived = true;
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        if (routerListReceived && view != null) {
            view.showLoading(false);
        }

        String vendor;
        if (response.getVendorName() != null) {
            vendor = response.getVendorName();
        } else {
            vendor = "Unknown";
        }

        // Built before the suffixes are stripped, so feedback keeps the full vendor name next to
        // the BSSID.
        vendorInfo = String.format("%s (%s)", vendor, preferences.getNetworkBssid());

        // Order matters: longer legal suffixes are removed before their shorter parts. For "Foo
        // Co., Ltd." this first rule yields "Foo". If " Ltd" ran first, the result would be "Foo
        // Co.,." and no later rule would match it. Matching is case sensitive, which is why
        // upper-case forms are listed separately.
        vendor = vendor.replace(" Co., Ltd.","");
        vendor = vendor.replace(" Co.,LTD","");
        vendor = vendor.replace(" CO., LTD.","");
        vendor = vendor.replace(" CO.,LTD.","");
        vendor = vendor.replace(" CO.,LTD","");
        vendor = vendor.replace(" CO.,LT","");
        vendor = vendor.replace(" Co Ltd","");
        vendor = vendor.replace(" Pte Ltd","");
        vendor = vendor.replace(", LLC", "");
        vendor = vendor.replace(" Ind. Co.,Ltd.","");
        vendor = vendor.replace(" Ltd","");
        vendor = vendor.replace(" Corporation", "");
        vendor = vendor.replace(" CORPORATION", "");
        vendor = vendor.replace(" Corp.","");
        vendor = vendor.replace(" International", "");
        vendor = vendor.replace(" Communications", "");
        vendor = vendor.replace(" TECHNOLOGIES", "");
        vendor = vendor.replace(" Electronics","");
        vendor = vendor.replace(" Inc.", "");
        vendor = vendor.replace(" INC.", "");
        vendor = vendor.replace(", Inc","");
        vendor = vendor.replace(" Inc","");
        vendor = vendor.replace(" Networks","");
        vendor = vendor.replace("Tek COMPUTER","");
        vendor = vendor.trim();

        // The stripped name replaces any brand set earlier, so the filtering below uses it.
        this.brandName = vendor;

        if (view != null) {
            view.updateRouterBrand(vendor);
        }

        filterRouterModels();
    }


    /**
     * Sends feedback with only the brand and the vendor string set, skipping the confirm check in
     * submitFeedback, and then closes the fragment.
     */
    public void proceedNext(String brand) {
        FeedbackInfo feedbackInfo = AppLogUtils.createFeedbackData(feedbackSource, vendorInfo);

        feedbackInfo.setRouterBrand(brand);
        // send feedback log
        AppLogUtils.sendFeedbackLog(feedbackInfo);

        // send user feedback to server
        sendFeedbackToServer(feedbackInfo);

        // close fragment
        post(new FragmentDoDetachEvent(RouterInfoInputFragment.class));
    }

    public void sendFeedbackToServer(FeedbackInfo userFeedbackInfo) {
        post(new SendUserFeedbackEvent(userFeedbackInfo));
    }

    @Subscribe
    public void onEvent(GetRouterListReturnEvent event) {
        routerListReceived = true;
        if (vendorReceived && view != null) {
            view.showLoading(false);
        }

        // On an error reply the previous map and suggestions are kept, although the loading flag
        // is still set.
        if(event.getError() == null) {
            routerModelMap.clear();
            for(RouterInfo router : event.getRouterInfoList()) {
                routerModelMap.put(router.getName(), router.getModelList());
            }
            filterRouterModels();
        }
    }
}
