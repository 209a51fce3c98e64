/*
 * Maps chat IQ child elements to response objects for Smack. registerProviders must run before
 * such IQs arrive. It registers one shared provider instance under every name and namespace pair
 * in ElvavoChatIQType. parseIQ then looks the current element's pair back up to choose which
 * response class parses the rest of the element.
 */
package com.elvavo.chat.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class ElvavoChatIQProvider implements IQProvider {

    public static void registerProviders() {
        ElvavoChatIQProvider provider = new ElvavoChatIQProvider();
        for (ElvavoChatIQType type : ElvavoChatIQType.values()) {
            ProviderManager.addIQProvider(type.getName(), type.getNamespace(), provider);
        }
    }

    @Override
    public IQ parseIQ(XmlPullParser xpp) throws Exception {
        String tag = xpp.getName();
        String namespace = xpp.getNamespace();

        ElvavoChatIQType elvavoChatIQType = ElvavoChatIQType.find(tag, namespace);

        // An unknown name and namespace pair yields null rather than an exception.
        if (elvavoChatIQType == null) {
            return null;
        }

        IQ elvavoIQ = null;

        // A matched type without a case below leaves the result null.
        switch (elvavoChatIQType) {
            case MEMBERSHIP:
            case MEMBERSHIP_V2_PAGING:
                elvavoIQ = new MembershipResponseIQ(xpp);
                break;
            case GROUP_QUERY:
                elvavoIQ = new GroupQueryResponseIQ(xpp);
                break;
            case GROUP:
                elvavoIQ = new GroupResponse(xpp);
                break;
            case CHAT_ROOM_SUMMARY:
            case CHAT_ROOM_RECORD:
                elvavoIQ = new ChatRoomSummaryIQ(xpp);
                break;
            case DELETE_CHAT_ROOM:
                elvavoIQ = new DeleteConversationResponse(xpp);
                break;
        }

        return elvavoIQ;
    }
}
