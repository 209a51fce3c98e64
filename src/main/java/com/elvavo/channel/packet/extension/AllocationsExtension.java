/*
 * Carries JSON text inside an "allocations" element in the management namespace and decodes it on
 * demand into MUMSApplicationProvisionalInformation. getAllocations2 returns that object's
 * allocations. The element has no attribute, and the JSON is written as CDATA by the parent class.
 */
package com.elvavo.channel.packet.extension;

import com.elvavo.Log;
import com.elvavo.json.ElvavoJson;
import com.elvavo.management.messages.dto.MUMSApplicationProvisionalInformation;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;

import java.util.Collection;

import javax.annotation.Nullable;

public class AllocationsExtension extends SimpleElvavoJsonExtension
{
    private final static String LOG_TAG = "d";

    public AllocationsExtension()
    {
        // Starts with no attribute value and no JSON; the JSON is supplied afterwards through
        // setJson or by calling parseXML.
        super(null, null);
    }

    @Nullable
    public Collection<MUMSInstanceAllocation> getAllocations2() {
        final String json = getJson();
        if (json == null) {
            return null;
        }

        // A parse failure is logged and returns null, the same result as having no JSON, so
        // callers cannot tell the two cases apart.
        try {
            final MUMSApplicationProvisionalInformation information = ElvavoJson.objectMapperWithNonNull().readValue(json, MUMSApplicationProvisionalInformation.class);
            return information.getAllocations();
        } catch (final Exception e) {
            Log.e(LOG_TAG, e);
            return null;
        }
    }

    @Override
    public String getElementName()
    {
        return "allocations";
    }

    @Override
    public String getNamespace()
    {
        return "jabber:iq:elvavo:management";
    }

    @Override
    protected @Nullable String getAttributeName() {
        return null;
    }
}
