/*
 * Finds the device address-book contact linked to a user jid. It looks up the SDK contact for the
 * jid and, if that contact has a positive native contact id, queries the native contact helper
 * with that id as a string. Otherwise it returns NativeContact.EMPTY_CONTACT.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.UIKitNativeContactHelper;

/**
 * Get the native contacts, if the given jid is exist in native contact.
 */
public class GetNativeContactsInteractor extends M800UIKitInteractor<Void, String, Void, NativeContact> {

    private IM800UserManager userManager;
    private UIKitNativeContactHelper nativeContactHelper;


    public GetNativeContactsInteractor(ModuleManager moduleManager) {
        // Queued runs use the time-consuming task executor; GetUserProfileInteractor instead calls
        // this synchronously through executeImmediate.
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

        userManager = moduleManager.getM800SdkModule().getUserManager();
        nativeContactHelper = moduleManager.getContactModule().getNativeContactHelper();
    }

    @Override
    protected NativeContact onExecute(String userJID) throws Exception {
        IM800Contact m800Contact = userManager.findM800ContactByJID(userJID);

        // An unknown jid, or a contact whose native id is 0 or negative, counts as having no
        // linked address-book entry.
        if (m800Contact != null && m800Contact.getNativeContactID() > 0) {
            return nativeContactHelper.queryNativeContact(String.valueOf(m800Contact.getNativeContactID()));
        }

        return NativeContact.EMPTY_CONTACT;
    }
}
