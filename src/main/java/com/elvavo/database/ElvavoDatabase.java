/*
 * Persists app, user, credit, profile and SMS settings as string values under fixed keys, grouped
 * into static nested classes whose fields are ElvavoSettingStore handles; each handle keeps only
 * its key and reads or writes through DBSetting, whose shared cache clearCache empties. Numeric
 * values are parsed from the stored string on every read and fall back to a default when the key
 * is missing or unparseable. Password, token and device secret go through the
 * readSettingValue/writeSettingValue pair, so callers never handle the SimpleCrypto form
 * themselves. Allocations live as one JSON array in either a normal or a debug key:
 * saveAllocations overwrites the chosen key and reports how many entries changed, while
 * getAllocationsByType and getAllocationByPriority read whichever key backdoorEnabled selects at
 * call time. Profile, credit and carrier groups map a whole object to one key per field and back.
 */
package com.elvavo.database;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvavo.Log;
import com.elvavo.connect.carriersettings.M800CarrierSettings;
import com.elvavo.json.ElvavoJson;
import com.elvavo.management.messages.dto.MUMSApplicationProvisionalInformation;
import com.elvavo.management.messages.dto.MUMSCreditInformation;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.ElvavoStringUtils;
import com.elvavo.utils.SimpleCrypto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static groups of settings, each backed by one ElvavoSettingStore key. Most values are stored as
 * plain strings; the device secret, password and token go through SimpleCrypto.
 */
public class ElvavoDatabase {

    /**
     * Log tag used by the static helpers and by every nested group, since they all log through the
     * outer class's TAG.
     */
    private static final String TAG = ElvavoDatabase.class.getSimpleName();

    /**
     * The same groups reached through instances (their members are static).
     */
    public static final AppSettings appSettings = new AppSettings();
    public static final UserSettings2 userSettings = new UserSettings2();
    public static final UserProfileSettings userProfileSettings = new UserProfileSettings();

    /**
     * Package-private, so only code in this package can empty the shared DBSetting.cache map. The
     * stores need no matching reset because each ElvavoSettingStore holds nothing but its key
     * string.
     */
    static void clearCache() {
        Log.d(TAG, "clear cache");
        DBSetting.cache.clear();
    }

    /**
     * Decrypts only a non-null stored value; a missing value is logged with its key and returned
     * as null. getPassword, getToken and getDeviceSecret therefore return null when nothing has
     * been saved yet.
     */
    private static String readSettingValue(ElvavoSettingStore entry) {
        String value = entry.value();
        if (value != null) {
            value = SimpleCrypto.decrypt(value);
        } else {
            Log.e(TAG, "Entry value is null! key: " + entry.key());
        }

        return value;
    }
    
    /**
     * A null value skips encryption and is passed to set as is; any other value is stored only in
     * its SimpleCrypto form, which readSettingValue reverses.
     */
    private static void writeSettingValue(ElvavoSettingStore entry, String value) {
        if (value != null) {
            value = SimpleCrypto.encrypt(value);
        }
        entry.set(value);
    }

    /**
     * App-wide keys: the two allocation stores, push tokens, VoIP values, the six carrier
     * credentials and the debug-allocation flag. All members are static, so the appSettings
     * instance only offers another way to reach them.
     */
    public static class AppSettings {

        /**
         * Both keys hold a JSON array of MUMSInstanceAllocation. The boolean passed to
         * getSavedAllocations and saveAllocations picks allocationDebug when true and allocation
         * when false.
         */
        private static final ElvavoSettingStore allocation = new ElvavoSettingStore("com.elvavo.allocation");
        private static final ElvavoSettingStore allocationDebug = new ElvavoSettingStore("com.elvavo.allocation.debug");

        public static final ElvavoSettingStore freshStartup = new ElvavoSettingStore("com.elvavo.system.fresh.startup");

        public static final ElvavoSettingStore newSignup = new ElvavoSettingStore("com.elvavo.system.new_signup");
        public static final ElvavoSettingStore gcmPushToken = new ElvavoSettingStore("com.elvavo.attributes.push.token.gcm");
        public static final ElvavoSettingStore jpushPushToken = new ElvavoSettingStore("com.elvavo.attributes.push.token.jpush");
        public static final ElvavoSettingStore mqttPushToken = new ElvavoSettingStore("com.elvavo.attributes.push.token.mqtt");
        public static final ElvavoSettingStore voipIceDisabled = new ElvavoSettingStore("com.elvavo.service.voip.ice.disabled");
        public static final ElvavoSettingStore voipPacketLossThreshold = new ElvavoSettingStore("com.elvavo.service.voip.packetlossthreshold");
        public static final ElvavoSettingStore voipDefaultSettings = new ElvavoSettingStore("com.elvavo.voip.settings.default");
        public static final ElvavoSettingStore voipIceSettings = new ElvavoSettingStore("com.elvavo.voip.settings.ice");
        public static final ElvavoSettingStore voipVirtualPrefix = new ElvavoSettingStore(
                "com.elvavo.service.voip.virtual.prefix");

        public static final ElvavoSettingStore carrierAlias = new ElvavoSettingStore("com.elvavo.sdk.carrieralias");
        public static final ElvavoSettingStore carrierId = new ElvavoSettingStore("com.elvavo.sdk.carrier");
        public static final ElvavoSettingStore developerKey = new ElvavoSettingStore("com.elvavo.sdk.developer.key");
        public static final ElvavoSettingStore applicationKey = new ElvavoSettingStore("com.elvavo.sdk.application.key");
        public static final ElvavoSettingStore applicationIdentifier = new ElvavoSettingStore("com.elvavo.sdk.application.identifier");
        public static final ElvavoSettingStore applicationSecret = new ElvavoSettingStore("com.elvavo.sdk.application.secret");

        /**
         * Read by getAllocationsByType to choose which allocation key lookups use.
         * saveProvisionalInformation always writes the normal key whatever this flag says.
         */
        public static final ElvavoSettingStore backdoorEnabled = new ElvavoSettingStore("com.elvavo.backdoor.enable.debug-allocation");

        /**
         * Writes the six credentials under six separate keys; carrierSettings must be non-null or
         * the first getter throws. If any getter yields null and the store then reports it as
         * null, getCarrierSettings returns null until all six are set again.
         */
        public static void setCarrierSettings(M800CarrierSettings carrierSettings) {
            carrierAlias.set(carrierSettings.getCarrierAlias());
            carrierId.set(carrierSettings.getCarrierId());
            developerKey.set(carrierSettings.getDeveloperKey());
            applicationKey.set(carrierSettings.getApplicationKey());
            applicationIdentifier.set(carrierSettings.getApplicationIdentifier());
            applicationSecret.set(carrierSettings.getApplicationSecret());
        }

        /**
         * Returns null unless every one of the six keys has a value. The constructor takes
         * applicationIdentifier before applicationKey, which is not the order the fields are
         * written in setCarrierSettings, so keep the arguments positional to match the constructor
         * if either side changes.
         */
        public static M800CarrierSettings getCarrierSettings() {
            M800CarrierSettings carrierSettings = null;
            String carrierAlias = AppSettings.carrierAlias.value();
            String carrierId = AppSettings.carrierId.value();
            String developerKey = AppSettings.developerKey.value();
            String applicationKey = AppSettings.applicationKey.value();
            String applicationIdentifier = AppSettings.applicationIdentifier.value();
            String applicationSecret = AppSettings.applicationSecret.value();
            if (carrierAlias != null && carrierId != null && developerKey != null && applicationKey != null && applicationIdentifier != null && applicationSecret != null) {
                carrierSettings = new M800CarrierSettings(carrierAlias, carrierId, developerKey, applicationIdentifier, applicationKey, applicationSecret);
            }

            return carrierSettings;
        }

        /**
         * The flag selects the debug store instead of the normal one. Any failure returns null
         * rather than an empty collection, including an unset key, which reaches the
         * second branch (a null text is a NullPointerException in older Jackson, an
         * IllegalArgumentException in the one served here).
         */
        public static Collection<MUMSInstanceAllocation> getSavedAllocations(boolean isFeatureFlagEnabled) {
            final ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();
            try {
                // Builds the runtime type Collection<MUMSInstanceAllocation> so Jackson creates
                // allocation objects for the elements rather than generic maps.
                final CollectionType collectionType = mapper.getTypeFactory().constructCollectionType(Collection.class, MUMSInstanceAllocation.class);
                final String allocations = isFeatureFlagEnabled ?
                        allocationDebug.value() : allocation.value();

                return mapper.readValue(allocations, collectionType);

            } catch (IOException e) {
                Log.e(TAG, "Failed to get saved allocation", e);
            } catch (NullPointerException | IllegalArgumentException e) {
                Log.e(TAG, "Cannot find saved allocation");
            }
            return null;
        }

        /**
         * Overwrites the chosen key with the new list and returns how many new entries are added
         * or changed compared with the previous list. Entries are matched by type and priority; a
         * match counts only if host, port or protocol differ. Entries dropped from the old list
         * are not counted. Example: old [A/MAIN host h1, A/BACKUP host h2], new [A/MAIN host h1,
         * A/BACKUP host h3, B/MAIN host h4] gives 2: the changed backup plus the new B entry. A
         * null or empty list returns 0 and leaves the stored value untouched.
         */
        public static int saveAllocations(Collection<MUMSInstanceAllocation> allocations, boolean isFeatureFlagEnabled) {
            int count = 0;
            if (allocations == null || allocations.isEmpty()) {
                return count;
            }

            // Must be read before the key is overwritten below, otherwise the comparison would run
            // against the new list and always find no change.
            final Collection<MUMSInstanceAllocation> savedAllocations = getSavedAllocations(isFeatureFlagEnabled);

            try {
                final ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();

                final String allocationJsonString = mapper.writeValueAsString(allocations);

                if (isFeatureFlagEnabled) {
                    allocationDebug.set(allocationJsonString);
                } else {
                    allocation.set(allocationJsonString);
                }

            } catch (JsonProcessingException e) {
                Log.e(TAG, "Failed to save allocation", e);
                // A serialization failure returns 0 and leaves the previous JSON in place, so the
                // caller sees the same result as for an empty input.
                return count;
            }

            // Nothing readable was saved before (unset key or unparseable JSON), so every entry
            // counts as new; size() also counts null elements, which the loop below would skip.
            if (savedAllocations == null) {
                return allocations.size();
            }

            for (MUMSInstanceAllocation newItem : allocations) {
                // Null entries add nothing to the count, though they are still part of the
                // serialized list written above.
                if (newItem == null) {
                    continue;
                }

                boolean matchSameType = false;
                for (MUMSInstanceAllocation oldItem : savedAllocations) {
                    if (TextUtils.equals(oldItem.getType(), newItem.getType())
                            && oldItem.getPriority() == newItem.getPriority()) {

                        matchSameType = true;

                        if (!TextUtils.equals(oldItem.getHost(), newItem.getHost())
                                || !TextUtils.equals(oldItem.getPort(), newItem.getPort())
                                || !TextUtils.equals(oldItem.getProtocol(), newItem.getProtocol())) {
                            ++count;
                        }
                        // Stops at the first old entry with the same type and priority, so later
                        // duplicates in the old list are never compared.
                        break;
                    }
                }

                // A new type and priority pair with no old counterpart counts as one change.
                if (!matchSameType) {
                    ++count;
                }
            }

            return count;
        }

        public static boolean isBackdoorEnabled() {
            return backdoorEnabled.booleanValue();
        }

        /**
         * Only changes which allocation key later lookups read; it neither copies nor moves data
         * between the two keys.
         */
        public static void setBackdoorEnabled(boolean enabled) {
            backdoorEnabled.set(enabled);
        }

        /**
         * Runs three writes in order: raw attributes, origin country code, then allocations into
         * the normal key. The returned number is the changed-entry count from saveAllocations;
         * info must be non-null since its getters are called directly.
         */
        public static int saveProvisionalInformation(@NonNull MUMSApplicationProvisionalInformation info) {
            saveAttributes(info.getAttributeMap());
            // Reaches a private field of RateTableSettings, which Java permits because both
            // classes are nested in ElvavoDatabase; RateTableSettings itself offers no setter for
            // this key.
            RateTableSettings.originCountryCode.set(info.getCountryCode());
            return saveAllocations(info.getAllocations(), false);
        }

        /**
         * Writes each pair through ManagedObjectFactory and one ManagedObjectContext rather than
         * through ElvavoSettingStore, creating a setting when its key is new. All changes are
         * committed together by the single saveContext(true) after the loop; an empty map still
         * reaches that call.
         */
        public static void saveAttributes(@Nonnull Map<String, String> attributes) {
            ManagedObjectContext context = new ManagedObjectContext();
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                DBSetting setting = ManagedObjectFactory.SettingQuery.findOrCreateSetting(attribute.getKey(), context);
                setting.setValue(attribute.getValue());
            }
            context.saveContext(true);
        }

        /**
         * Walks the list from getAllocationsByType, already sorted with MAIN first, and returns
         * the first entry with an equal priority. Returns null when no entry matches, including
         * when nothing is saved or the saved JSON cannot be read.
         */
        @Nullable
        public static MUMSInstanceAllocation getAllocationByPriority(@NonNull MUMSInstanceAllocation.Type type, @NonNull MUMSInstanceAllocation.Priority priority) {

            List<MUMSInstanceAllocation> allocations = getAllocationsByType(type);

            for (MUMSInstanceAllocation item : allocations) {
                if (item.getPriority() == priority) {
                    return item;
                }
            }

            return null;
        }

        @Nonnull
        public static List<MUMSInstanceAllocation> getAllocationsByType(@NonNull MUMSInstanceAllocation.Type type) {
            // The key read depends on backdoorEnabled at call time, so toggling the flag switches
            // lookups between the normal and debug lists immediately.
            final Collection<MUMSInstanceAllocation> savedAllocations = AppSettings.getSavedAllocations(backdoorEnabled.booleanValue());
            if (savedAllocations == null) {
                // Collections.emptyList() is immutable; callers that add to the result must copy
                // it first.
                return Collections.emptyList();
            }

            List<MUMSInstanceAllocation> selected = new ArrayList<>();
            for (MUMSInstanceAllocation item : savedAllocations) {
                // The stored type is a plain string, so it is compared with the enum's name rather
                // than with the enum value.
                if (TextUtils.equals(type.getName(), item.getType())) {
                    selected.add(item);
                }
            }

            // Collections.sort is stable, so MAIN entries move to the front while all other
            // entries keep their saved order. Example: saved [BACKUP x, MAIN y, BACKUP z] becomes
            // [y, x, z].
            Collections.sort(selected, new PriorityComparator());

            return selected;
        }


        /**
         * Orders MAIN before any other priority and treats every other pair as equal, including
         * two null priorities. Because only MAIN is singled out, the stable sort keeps non-MAIN
         * entries in input order.
         */
        private static class PriorityComparator implements Comparator<MUMSInstanceAllocation> {

            @Override
            public int compare(MUMSInstanceAllocation lhs, MUMSInstanceAllocation rhs) {
                final MUMSInstanceAllocation.Priority leftPriority = lhs.getPriority();
                final MUMSInstanceAllocation.Priority rightPriority = rhs.getPriority();

                if (leftPriority == rightPriority) {
                    return 0;
                } else if (leftPriority == MUMSInstanceAllocation.Priority.MAIN) {
                    return -1;
                } else if (rightPriority == MUMSInstanceAllocation.Priority.MAIN) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Stores eTag caches for rate table APIs.
     */
    public static class RateTableSettings {
        private static final ElvavoSettingStore chargingRateEtag = new ElvavoSettingStore("com.elvavo.rate-table.chargingRateEtag");
        private static final ElvavoSettingStore exchangeRateEtag = new ElvavoSettingStore("com.elvavo.rate-table.exchangeRateEtag");
        /**
         * Written only by AppSettings.saveProvisionalInformation and read through
         * getOriginCountryCode.
         */
        private static final ElvavoSettingStore originCountryCode = new ElvavoSettingStore("com.elvavo.rate-table.originCountryCode");
        public static final ElvavoSettingStore shatelCodeVersion = new ElvavoSettingStore("com.elvavo.shatel.codeVersion");

        @Nullable
        public static String getChargingRateEtag() {
            // Each getter here returns null when the key is unset, since value() passes null as
            // its default.
            return chargingRateEtag.value();
        }

        @Nullable
        public static String getExchangeRateEtag() {
            return exchangeRateEtag.value();
        }

        @Nullable
        public static String getOriginCountryCode() {
            return originCountryCode.value();
        }

        public static void setChargingRateEtag(@Nullable String chargingRateEtag) {
            RateTableSettings.chargingRateEtag.set(chargingRateEtag);
        }

        public static void setExchangeRateEtag(@Nullable String exchangeRateEtag) {
            RateTableSettings.exchangeRateEtag.set(exchangeRateEtag);
        }
    }

    public static class CurrencyConfig {
        public static final ElvavoSettingStore userCarrier = new ElvavoSettingStore("com.elvavo.user.carrier");
        public static final ElvavoSettingStore allowCentsCurrencyFormat = new ElvavoSettingStore("com.elvavo.app.config.allowCentsCurrencyFormat");
        public static final ElvavoSettingStore currencyPrecision = new ElvavoSettingStore("com.elvavo.app.config.currencyPrecision");
        static final ElvavoSettingStore countryListVersion = new ElvavoSettingStore("com.elvavo.system.country_list.version");
    }

    /**
     * Stores the default character limits per SMS message, based on country and character set, to be used for SMS
     * segment count calculation.
     */
    public static class SmsCharLimits {
        // The stored limits per SMS segment, based on country and character set.
        private static final ElvavoSettingStore cnShortAsciiCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.cn.short.ascii.charpermsg");
        private static final ElvavoSettingStore cnShortUnicodeCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.cn.short.unicode.charpermsg");
        private static final ElvavoSettingStore cnLongAsciiCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.cn.long.ascii.charpermsg");
        private static final ElvavoSettingStore cnLongUnicodeCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.cn.long.unicode.charpermsg");
        private static final ElvavoSettingStore rowShortAsciiCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.row.short.ascii.charpermsg");
        private static final ElvavoSettingStore rowShortUnicodeCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.row.short.unicode.charpermsg");
        private static final ElvavoSettingStore rowLongAsciiCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.row.long.ascii.charpermsg");
        private static final ElvavoSettingStore rowLongUnicodeCharsPerMsg = new ElvavoSettingStore(
                "com.elvavo.service.sms.row.long.unicode.charpermsg");

        /**
         * Determines the number of SMS segments needed for the given country and body text. This will
         * determine the character set from the body text and use the corresponding limits based on the detected
         * character set.
         *
         * @param countryIso2Code The ISO country code corresponding to the destination phone number.
         * @param body The body text of the SMS.
         * @return The number of SMS segments, at least 1, as determined from the given body text and destination
         * country.
         */
        public static int getSmsSegmentCount(@Nonnull String countryIso2Code, @Nonnull String body) {
            ElvavoStringUtils.StringEncoding encoding = ElvavoStringUtils.chooseEncoding(body);
            // Case-insensitive; any other code uses the rest-of-world limits, and a null argument
            // also yields false because equalsIgnoreCase(null) returns false.
            boolean isCn = "CN".equalsIgnoreCase(countryIso2Code);
            int maxCharShort = getCharsPerMessage(encoding, isCn, false);
            // The short limit decides whether one segment suffices; longer bodies are divided by
            // the smaller multipart limit and rounded up. With the ASCII rest-of-world defaults,
            // 160 characters give 1 segment and 161 give ceil(161 / 152) = 2. With the CN
            // non-ASCII defaults, 130 characters give ceil(130 / 61) = 3. An empty body gives 1.
            // body.length() counts UTF-16 units, so a surrogate pair counts as two.
            int maxCharLong = getCharsPerMessage(encoding, isCn, true);

            // smsSegmentCount should be at least 1
            int smsSegmentCount = Math.max(body.length() <= maxCharShort ? 1
                    : (int)(Math.ceil(body.length() * 1.0 / maxCharLong)), 1);
            return smsSegmentCount;
        }

        /**
         * Only ASCII gets its own limits; every other encoding falls to the default branch and
         * uses the lower non-ASCII limits. Each stored value overrides the built-in number given
         * to intValue, which applies when the key is missing or not a valid integer; multipart
         * selects the long keys.
         */
        public static int getCharsPerMessage(ElvavoStringUtils.StringEncoding encoding, boolean isCn, boolean multipart) {
            switch (encoding) {
                case ASCII:
                    if (isCn) {
                        return multipart ? cnLongAsciiCharsPerMsg.intValue(122) : cnShortAsciiCharsPerMsg.intValue(130);
                    } else {
                        return multipart ? rowLongAsciiCharsPerMsg.intValue(152) : rowShortAsciiCharsPerMsg.intValue(160);
                    }
                default:
                    if (isCn) {
                        return multipart ? cnLongUnicodeCharsPerMsg.intValue(61) : cnShortUnicodeCharsPerMsg.intValue(65);
                    } else {
                        return multipart ? rowLongUnicodeCharsPerMsg.intValue(66) : rowShortUnicodeCharsPerMsg.intValue(70);
                    }
            }
        }
    }

    public static class Chat {
        public static final ElvavoSettingStore SummarySyncLatestTime = new ElvavoSettingStore("com.elvavo.chat.summary.sync.time.latest");
        public static final ElvavoSettingStore SummarySyncEarliestTime = new ElvavoSettingStore("com.elvavo.chat.summary.sync.time.earliest");
        public static final ElvavoSettingStore GroupMaxParticipantsCount = new ElvavoSettingStore("com.elvavo.im.group.participant.max");
        public static final ElvavoSettingStore UserMembershipLastSyncedGroupId = new ElvavoSettingStore("com.elvavo.user.membership.sync.lastGroupId");
        public static final ElvavoSettingStore UserMembershipSynced = new ElvavoSettingStore("com.elvavo.user.membership.synced");
        public static final ElvavoSettingStore UserMembershipLastSyncTime = new ElvavoSettingStore("com.elvavo.user.membership.sync_time");
    }

    public static class RosterSettings {

        public static final ElvavoSettingStore rosterVersion = new ElvavoSettingStore("Service:RosterVersion");
    }

    public static class FacebookSettings {

        public static final ElvavoSettingStore facebookId = new ElvavoSettingStore("com.elvavo.user.social.facebook.id");
        public static final ElvavoSettingStore facebookDisplayName = new ElvavoSettingStore("com.elvavo.user.soical.facebook.displayname");
        public static final ElvavoSettingStore facebookToken = new ElvavoSettingStore("com.elvavo.user.social.facebook.token");
        public static final ElvavoSettingStore facebookSyncTime = new ElvavoSettingStore("com.elvavo.user.social.facebook.synctime");

        /**
         * Sets all four keys to null through set(String), which accepts null; no other group is
         * touched.
         */
        public static void clearFacebookSettings() {
            facebookId.set(null);
            facebookDisplayName.set(null);
            facebookToken.set(null);
            facebookSyncTime.set(null);
        }
    }

    public static class VerifySettings {

        public static final ElvavoSettingStore verityCapabilities = new ElvavoSettingStore("com.elvavo.connect.verity.capabilities");
        public static final ElvavoSettingStore verifyCapSig = new ElvavoSettingStore("com.elvavo.connect.verify.capsig");
        public static final ElvavoSettingStore verityExpires = new ElvavoSettingStore("com.elvavo.connect.verity.expires");
        /**
         * Private so the value is only reached through getDeviceSecret and setDeviceSecret, which
         * decrypt and encrypt it; the other three keys here are stored as given.
         */
        private static final ElvavoSettingStore deviceSecret = new ElvavoSettingStore("com.elvavo.connect.verify.device.secret");

        public static String getDeviceSecret() {
            return ElvavoDatabase.readSettingValue(deviceSecret);
        }

        public static void setDeviceSecret(String secret) {
            ElvavoDatabase.writeSettingValue(deviceSecret, secret);
        }
    }

    public static class CreditSettings {

        public static final ElvavoSettingStore creditBalance = new ElvavoSettingStore("com.elvavo.user.credit.balance");
        public static final ElvavoSettingStore creditAccountState = new ElvavoSettingStore("com.elvavo.user.credit.account.state");
        public static final ElvavoSettingStore creditCurrencyCode = new ElvavoSettingStore("com.elvavo.user.credit.currency.code");
        public static final ElvavoSettingStore creditExpiration = new ElvavoSettingStore("com.elvavo.user.credit.expiration");
        private static final ElvavoSettingStore creditBalanceState = new ElvavoSettingStore("com.elvavo.user.credit.balance.state");

        /**
         * A missing or unparseable value reads as 0, so only a stored 1 counts as active.
         */
        public static boolean isCreditStatusActive() {
            return 1 == creditBalanceState.intValue();
        }

        /**
         * Builds a new object on every call; missing keys come back as 0, 0.0 or 0L from the
         * no-argument readers. The currency code is read as an int, and the expiration uses the
         * package-private getLong.
         */
        public static MUMSCreditInformation getCreditInformation() {

            MUMSCreditInformation info = new MUMSCreditInformation();
            info.setAccountStatus(creditAccountState.intValue());
            info.setCreditStatus(creditBalanceState.intValue());
            info.setCurrentBalance(creditBalance.doubleValue());
            info.setCurrencyCode(creditCurrencyCode.intValue());
            info.setCreditExpirationTimestamp(creditExpiration.getLong());
            return info;
        }

        /**
         * Writes each value under the same key getCreditInformation reads it from, so the two form
         * a round trip; creditInformation must be non-null.
         */
        public static void setCreditInformation(MUMSCreditInformation creditInformation) {

            creditAccountState.set(creditInformation.getAccountStatus());
            creditBalanceState.set(creditInformation.getCreditStatus());
            creditBalance.set(creditInformation.getCurrentBalance());
            creditCurrencyCode.set(creditInformation.getCurrencyCode());
            creditExpiration.set(creditInformation.getCreditExpirationTimestamp());
        }
    }

    public static class PresenceSettings {

        public static final ElvavoSettingStore presenceUserAvailable = new ElvavoSettingStore("com.elvavo.presence.userAvailable");
    }

    public static class UserProfileSettings {

        public static final ElvavoSettingStore profileImage = new ElvavoSettingStore("com.elvavo.user.profile.image");
        public static final ElvavoSettingStore profileImageThumbUrl = new ElvavoSettingStore("com.elvavo.user.profile.image.thumb.url");
        public static final ElvavoSettingStore profileCover = new ElvavoSettingStore("com.elvavo.user.profile.cover");
        public static final ElvavoSettingStore profileVideo = new ElvavoSettingStore("com.elvavo.user.profile.video");
        public static final ElvavoSettingStore userStatus = new ElvavoSettingStore("com.elvavo.user.status");
        private static final ElvavoSettingStore profilePlatform = new ElvavoSettingStore("com.elvavo.user.profile.platform");
        private static final ElvavoSettingStore profileVersion = new ElvavoSettingStore("com.elvavo.user.profile.version");

        public static final ElvavoSettingStore profileName = new ElvavoSettingStore("com.elvavo.user.profile.name");
        public static final ElvavoSettingStore profileSex = new ElvavoSettingStore("com.elvavo.user.profile.sex");
        public static final ElvavoSettingStore profileVideoThumbUrl = new ElvavoSettingStore("com.elvavo.user.profile.video.thumb.url");
        public static final ElvavoSettingStore profileBirthday = new ElvavoSettingStore("com.elvavo.user.profile.birthday");
        public static final ElvavoSettingStore profileEmail = new ElvavoSettingStore("com.elvavo.user.profile.email");

        private static final ElvavoSettingStore profileSynced = new ElvavoSettingStore("com.elvavo.user.profile.synced");

        /**
         * Never returns null. A stored image, video or cover value is copied only when it contains
         * a slash, so any value without one is treated as absent. Thumbnail URLs are copied only
         * together with their main URL, so a leftover thumbnail is ignored when its main URL is
         * missing.
         */
        @Nonnull
        public static UserProfile getUserProfile() {

            UserProfile userProfile = new UserProfile();
            userProfile.setName(profileName.value());
            userProfile.setSex(profileSex.value());
            userProfile.setBirthday(profileBirthday.value());
            userProfile.setPlatform(profilePlatform.value());
            userProfile.setApplicationVersion(profileVersion.value());
            userProfile.setEmail(profileEmail.value());
            userProfile.setStatus(userStatus.value());

            String profileImageUrl = profileImage.value();
            if (profileImageUrl != null && profileImageUrl.contains("/")) {
                userProfile.setImageUrl(profileImageUrl);
                userProfile.setImageThumbnailUrl(profileImageThumbUrl.value());
            }

            String videoUrl = profileVideo.value();
            if (videoUrl != null && videoUrl.contains("/")) {
                userProfile.setVideoUrl(videoUrl);
                userProfile.setVideoThumbUrl(profileVideoThumbUrl.value());
            }

            String coverUrl = profileCover.value();
            if (coverUrl != null && coverUrl.contains("/")) {
                userProfile.setCoverUrl(coverUrl);
            }

            return userProfile;
        }

        /**
         * Name, sex, birthday, platform, version and email are written only when non-null, so null
         * means keep the stored value. Image, cover, video and status are always written, so null
         * clears them. Example: a profile with only a name set updates the name, clears image,
         * cover, video, their thumbnails and status, and keeps the other text fields.
         */
        static void saveUserProfile(UserProfile profile) {

            if (profile.getName() != null) {
                profileName.set(profile.getName());
            }
            if (profile.getSex() != null) {
                profileSex.set(profile.getSex());
            }
            if (profile.getBirthday() != null) {
                profileBirthday.set(profile.getBirthday());
            }
            if (profile.getPlatform() != null) {
                profilePlatform.set(profile.getPlatform());
            }
            if (profile.getApplicationVersion() != null) {
                profileVersion.set(profile.getApplicationVersion());
            }
            if (profile.getEmail() != null) {
                profileEmail.set(profile.getEmail());
            }

            // Clearing the image also clears its thumbnail; with an image set, the thumbnail is
            // stored as given, even if that is null.
            String imageUrl = profile.getImageUrl();
            if (imageUrl == null) {
                profileImage.set(null);
                profileImageThumbUrl.set(null);
            } else {
                profileImage.set(imageUrl);
                profileImageThumbUrl.set(profile.getImageThumbnailUrl());
            }
            // Written unconditionally, so a null cover URL clears the stored cover.
            String coverUrl = profile.getCoverUrl();
            profileCover.set(coverUrl);

            String videoUrl = profile.getVideoUrl();
            if (videoUrl == null) {
                profileVideo.set(null);
                profileVideoThumbUrl.set(null);
            } else {
                profileVideo.set(videoUrl);
                profileVideoThumbUrl.set(profile.getVideoThumbUrl());
            }

            // Stored even when null, unlike setUserStatus, whose parameter is marked non-null.
            final String status = profile.getStatus();
            userStatus.set(status);
        }

        public static void setUserStatus(@NonNull String status) {
            userStatus.set(status);
        }

        public static void setProfileSynced(boolean synced) {
            profileSynced.set(synced);
        }

        public static boolean isProfileSynced() {
            // An unset flag reads as false, so a fresh install reports the profile as not yet
            // synced.
            return profileSynced.booleanValue(false);
        }
    }

    public static class UserSettings2 {

        private static final ElvavoSettingStore currentUser = new ElvavoSettingStore("com.elvavo.user.current.user");
        private static final ElvavoSettingStore currentUserPassword = new ElvavoSettingStore("com.elvavo.user.current.user.password");
        private static final ElvavoSettingStore currentUserToken = new ElvavoSettingStore("com.elvavo.user.current.user.token");
        private static final ElvavoSettingStore pin = new ElvavoSettingStore("com.elvavo.user.pin");
        private static final ElvavoSettingStore phoneNumber = new ElvavoSettingStore("com.elvavo.user.current.user.phoneNumber");
        private static final ElvavoSettingStore isoCountryCode = new ElvavoSettingStore("com.elvavo.user.iso.country.code");

        private static final ElvavoSettingStore callCode = new ElvavoSettingStore("com.elvavo.user.current.user.phoneNumber.callCode");

        private static final ElvavoSettingStore preferencesSynced = new ElvavoSettingStore("com.elvavo.user.preferences.synced");
        public static final ElvavoSettingStore blockedSynced = new ElvavoSettingStore("com.elvavo.user.blocked.synced");

        public static String getCurrentUser() {
            return currentUser.value();
        }

        /**
         * Returns only the name part that Smack's parseName extracts from the stored address, that
         * is the text before '@', not a full address.
         */
        public static String getCurrentUserJid() {
            return org.jivesoftware.smack.util.StringUtils.parseName(getCurrentUser());
        }

        /**
         * Decrypted value, or null when no password has been saved.
         */
        public static String getPassword() {
            return ElvavoDatabase.readSettingValue(currentUserPassword);
        }

        /**
         * Decrypted value, or null when no token has been saved.
         */
        public static String getToken() {
            return ElvavoDatabase.readSettingValue(currentUserToken);
        }

        public static String getPin() {
            return pin.value();
        }

        public static String getPhoneNumber() {
            return phoneNumber.value();
        }

        public static String getIsoCountryCode() {
            return isoCountryCode.value();
        }

        public static String getCallCode() {
            return callCode.value();
        }

        public static final ElvavoSettingStore resetPushSettings = new ElvavoSettingStore("com.elvavo.user.reset.push.settings");
        public static final ElvavoSettingStore resetShowMeSettings = new ElvavoSettingStore("com.elvavo.user.reset.show_elvavo_me.settings");

        public static void setCurrentUser(@NonNull String currentUser) {
            UserSettings2.currentUser.set(currentUser);
        }

        public static void setPassword(String password) {
            ElvavoDatabase.writeSettingValue(currentUserPassword, password);
        }

        /**
         * Null or empty tokens are logged and dropped, so the previous token stays in place;
         * setPassword, by contrast, passes null through to the store.
         */
        public static void setToken(final String token) {
            if (!TextUtils.isEmpty(token)) {
                ElvavoDatabase.writeSettingValue(currentUserToken, token);
            } else {
                Log.e(TAG, "SSO token is empty, don't save it to DB!");
            }
        }

        /**
         * The raw number is stored first, even if empty or unparseable. The call code is derived
         * only for non-empty input; with a null default region, libphonenumber can parse only
         * numbers in international form with a leading '+', so other input throws
         * NumberParseException and the earlier call code is kept. Example: a number starting with
         * +852 stores 852 as an int.
         */
        public static void setPhoneNumber(final String phoneNumber) {
            UserSettings2.phoneNumber.set(phoneNumber);

            if (!TextUtils.isEmpty(phoneNumber)) {
                try {
                    final Phonenumber.PhoneNumber mobileNumber = PhoneNumberUtil.getInstance().parse(phoneNumber, null);
                    final int callCode = mobileNumber.getCountryCode();

                    UserSettings2.callCode.set(callCode);

                } catch (NumberParseException e) {
                    Log.e(TAG, "Failed to parse region code");
                }
            }
        }

        public static void setIsoCountryCode(String isoCountryCode) {
            UserSettings2.isoCountryCode.set(isoCountryCode);
        }

        public static void setPreferencesSynced(boolean preferencesSynced) {
            UserSettings2.preferencesSynced.set(preferencesSynced);
        }

        public static boolean isPreferencesSynced() {
            // An unset flag reads as false, so preferences count as unsynced until
            // setPreferencesSynced(true) is called.
            return preferencesSynced.booleanValue(false);
        }
    }

    public static class Store {

        public static final ElvavoSettingStore myApplyingSynced = new ElvavoSettingStore("com.elvavo.store.getmyapplying.synced");
        public static final ElvavoSettingStore debugPurchaseFlag = new ElvavoSettingStore("com.elvavo.store.debug.purchase.flag");

        public enum PurchaseFlowDebugFlag {
            Normal,
            FailOnCheckOut,
            FailOnClaim,
            FailOnConsumeOnGooglePlay,
        }
    }
}
