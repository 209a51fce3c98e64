/*
 * Describes one store item record as the server reports it: the item id, a map of names,
 * categories, a transaction id, purchase time, product, consumable flag and extra attributes. It
 * is a plain Serializable bean of getters and setters. The only derived value is the icon path,
 * which is rebuilt from the item id whenever setItem runs.
 */
package com.elvavo.channel.packet.store.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class ServerApplying implements Serializable {

    private static final long serialVersionUID = 5093713263909787888L;

    protected String item;
    protected Map<String, String> name;
    protected String icon;
    private Set<String> categories;
    protected String transactionId;
    private String purchaseTimestamp;
    protected ServerItem.Product product;
    private boolean consumable;
    protected Map<String, String> attributes = new HashMap<>();

    @Nonnull
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Set<String> getCategories() {
        return categories;
    }

    public String getIcon() {
        return icon;
    }

    public String getItem() {
        return item;
    }

    public Map<String, String> getName() {
        return name;
    }

    public ServerItem.Product getProduct() {
        return product;
    }

    public String getPurchaseTimestamp() {
        return purchaseTimestamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setAttributes(@Nonnull Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setCategories(Set<String> categories) {
        this.categories = categories;
    }

    /**
     * consumable stays false until this is called.
     */
    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    /**
     * Also derives icon: item "abc" gives "/store/abc/icon", and a null item gives
     * "/store/null/icon" by string concatenation. Icon has no setter, so among these members only
     * setItem changes it.
     */
    public void setItem(String item) {
        this.item = item;
        icon = "/store/" + item + "/icon";
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public void setProduct(ServerItem.Product product) {
        this.product = product;
    }

    public void setPurchaseTimestamp(String purchaseTimestamp) {
        this.purchaseTimestamp = purchaseTimestamp;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Prints every field, transactionId first; the maps, the set and the product use their own
     * toString.
     */
    @Override
    public String toString() {
        return "ServerApplying{" +
                "transactionId='" + transactionId + '\'' +
                ", item='" + item + '\'' +
                ", categories=" + categories +
                ", name=" + name +
                ", icon='" + icon + '\'' +
                ", purchaseTimestamp='" + purchaseTimestamp + '\'' +
                ", product=" + product +
                ", consumable=" + consumable +
                ", attributes=" + attributes +
                '}';
    }
}
