/*
 * Describes the current network as a "network" element with a category name and a numeric type.
 * Wifi, ethernet and unknown categories carry a fixed type code set through setCategory. Mobile
 * categories get both their type and category from an Android network type through CODE_MAP in
 * setNetworkType. The last of the two setters called decides the written values, and parsing reads
 * nothing.
 */
package com.elvavo.channel.packet.extension;

import android.util.SparseIntArray;

import com.elvavo.Log;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NetworkExtension extends BaseElvavoExtension
{
    /**
     * A type code of -1 marks the mobile categories, whose type has to come from setNetworkType;
     * the others use their own code as the sent type.
     */
    public enum Category {
        Network2G("2g", -1),
        Network3G("3g", -1),
        Network4G("4g", -1),
        NetworkWifi("wifi", 10),
        NetworkEthernet("ethernet", 1),
        Unknown("unknown", 0);

        private final String mName;
        private final int mNetworkTypeCode;

        Category(final String name, final int networkTypeCode) {
            this.mName = name;
            this.mNetworkTypeCode = networkTypeCode;
        }

        public String getName() {
            return mName;
        }

        public int getNetworkTypeCode() {
            return mNetworkTypeCode;
        }
    }

    // Android network type code -> sent network type code; the hundreds digit is the generation.
    private final static SparseIntArray CODE_MAP = new SparseIntArray();
    static {
        CODE_MAP.put(1, 201);
        CODE_MAP.put(2, 202);
        CODE_MAP.put(4, 203);
        CODE_MAP.put(7, 204);
        CODE_MAP.put(11, 205);

        CODE_MAP.put(3, 301);
        CODE_MAP.put(14, 302);
        CODE_MAP.put(5, 303);
        CODE_MAP.put(6, 304);
        CODE_MAP.put(12, 305);
        CODE_MAP.put(10, 306);
        CODE_MAP.put(9, 307);
        CODE_MAP.put(8, 308);
        CODE_MAP.put(15, 309);

        // Example: Android code 13 maps to 401, and 401 / 100 = 4 gives Network4G; code 1 maps to
        // 201, which gives Network2G.
        CODE_MAP.put(13, 401);
    }

    private Category category = Category.Unknown;
    /**
     * Starts at 0, which is also the Unknown category's code.
     */
    private int networkType = 0;

    public void setCategory(@Nonnull final Category category) {
        this.category = category;

        // A mobile category's -1 is not copied, so networkType keeps its previous value. Setting
        // wifi afterwards replaces any mobile type with 10.
        if (category.getNetworkTypeCode() >= 0) {
            this.networkType = category.getNetworkTypeCode();
        }
    }

    public int getNetworkType() {
        if (this.networkType == -1) {
            Log.wtf("For 2/3/4G category a network type must be provided!!");
            this.networkType = 0;
        }

        return this.networkType;
    }

    @Override
    public String getElementName()
    {
        return "network";
    }

    @Override
    public String getNamespace()
    {
        return "urn:elvavo";
    }

    @Override
    public CharSequence toXML()
    {
        return new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .optAttribute("category", getCategory().getName())
                .optAttribute("type", String.valueOf(getNetworkType()))
                .closeEmptyElement();
    }

    @Override
    protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException {}

    @Nonnull
    public Category getCategory() {
        return category;
    }

    public void setNetworkType(final int networkType) {
        // SparseIntArray.get returns 0 for an unmapped key. An unknown Android code therefore
        // gives type 0 and generation 0, and the default branch only logs, leaving the category
        // unchanged.
        this.networkType = CODE_MAP.get(networkType);
        final int generation = this.networkType / 100;
        switch (generation) {
            case 2:
                this.category = Category.Network2G;
                break;
            case 3:
                this.category = Category.Network3G;
                break;
            case 4:
                this.category = Category.Network4G;
                break;
            default:
                Log.e("Unknown category for android network type code : " + networkType + " converted--> " + this.networkType);
                break;
        }
    }
}
