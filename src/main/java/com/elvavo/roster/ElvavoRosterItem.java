/*
 * Models one roster item and the contact records nested in it, and turns them into and out of XML.
 * buildItemXml writes an item element with the escaped jid, its attributes, an isAdditional child,
 * each contact's XML and the profile's XML; toXML returns the same string. RosterContact keeps its
 * fields as named values through DefaultPacketExtension, and its subclasses differ only in
 * ContactType and in which value names their getters read. parseContact turns one contact element
 * from an XmlPullParser into the matching subclass, and buildXml writes it back with the same id
 * attribute names.
 */
package com.elvavo.roster;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.ProfileExtension;
import com.elvavo.management.messages.enums.SocialNetworkType;
import com.elvavo.management.messages.enums.SocialUserType;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElvavoRosterItem implements PacketExtension {
	private static final String TAG = "ElvavoRosterItem";
	
    public String jid;
    public SocialNetworkType socialType;
    public String socialId;
    public ElvavoRosterSource source;	// Source of this roster item
    public Subscription subscription;	// Subscription state
    public String status;
    public boolean additional;
    public boolean verified;            // Elvavo verified user
    /**
     * RosterPushTask treats the value subscribe, together with subscription none, as a pending
     * outgoing request.
     */
    public String ask;
    public String alias;
    public String displayName;
    public SocialUserType type;

    public Set<String> groups = new HashSet<String>();
    public ProfileExtension profile;
    /**
     * buildItemXml writes these inside the item in the set's iteration order, which a HashSet does
     * not fix.
     */
    public Collection<RosterContact> contacts = new HashSet<RosterContact>();
    
    /**
     * RosterPushTask acts on none, to, from and both; remove and a null subscription reach only
     * its profile step.
     */
    public enum Subscription {
    	none, to, from, both, remove
    }
    
    /**
     * Always writes verified, subscription and isAdditional. The type attribute is written only
     * when type is set. Contacts and the profile are written as nested XML.
     */
    public String buildItemXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<item ");
        sb.append("jid=\"").append(escapeXml(jid)).append("\"");
        if (type != null) {
        	sb.append(" type=\"").append(type.name()).append("\"");
        }
        // Booleans are written as true or false, the subscription as its constant name, such as
        // both.
        sb.append(" verified=\"").append(verified).append("\"");
        sb.append(" subscription=\"").append(subscription).append("\"");
        sb.append(">");
        sb.append("<isAdditional>").append(String.valueOf(additional)).append("</isAdditional>");

        if (contacts != null) {
            for (RosterContact contact : contacts) {
                sb.append(contact.buildXml());
            }
        }

        if (profile != null) {
            // The profile's XML is appended as it comes, without escaping here.
            sb.append(profile.toXML());
        }

        sb.append("</item>");

        return sb.toString();
    }

    @Override
    public CharSequence toXML() {
        return buildItemXml();
    }

    /**
     * Escapes the five XML special characters. For example, a&"b becomes a&amp;&quot;b. Null input
     * returns null.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Sized to the input; each escaped character adds at most five more characters.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }
    
	public void addGroup(String group){
		groups.add(group);
	}

	@Override
	public String getElementName() {
		// Both return null, so the item has no element name or namespace of its own; its XML comes
		// only from buildItemXml.
		return null;
	}

	@Override
	public String getNamespace() {
		return null;
	}
	
	/**
	 * Its getters read the phoneNumber and normalizedPhoneNumber values; parseContact sets no id
	 * for it.
	 */
	public static class ElvavoContact extends RosterContact {

		public ElvavoContact() {
			super(ContactType.ElvavoContactType);
		}

        public String getPhone() {
            return this.getValue("phoneNumber");
        }

        public String getNormalizedPhone() {
            return this.getValue("normalizedPhoneNumber");
        }

	}

	public static class SocialContact extends RosterContact {

		public SocialContact() {
			super(ContactType.SocialContactType);
		}

        public String getSocialId() {
            // Holds the socialId attribute when the contact was parsed.
            return this.contactId;
        }

        public String getFirstNameOrFullName() {
            return this.getValue("firstNameOrFullName");
        }

        public String getLastName() {
            return this.getValue("lastName");
        }

        public String getMiddleName() {
            return this.getValue("middleName");
        }

        public String getSex() {
            return this.getValue("sex");
        }

        public String getProfileUrl() {
            return this.getValue("profileUrl");
        }

		public String getPictureSquareUrl() {
			return getValue("pictureSquareUrl");
		}

		public String getCoverSource() {
			return getValue("coverSource");
		}

        public String getEmail() {
            return this.getValue("email");
        }

	}

	public static class NativeContact extends RosterContact {

		public NativeContact() {
			super(ContactType.NativeContactType);
		}

        @Nonnull
        public String getUid() {
            // Returns contactId, which parseContact reads from the uid attribute; a contact built
            // directly keeps "-1" until it is set.
            return this.contactId;
        }

        public String getPhone() {
            return getValue("phoneNumber");
        }

        public String getNormalizedPhone() {
            return this.getValue("normalizedPhoneNumber");
        }

	}
	
	public static abstract class RosterContact extends DefaultPacketExtension {
		private final ContactType contactType;
		
		/**
		 * Defaults to "-1"; parseContact overwrites it with the id attribute, or with null for
		 * Elvavo contacts.
		 */
		public String contactId = "-1";
		
		public RosterContact(ContactType contactType) {
			// The element name comes from the contact type, such as nativeContact, and is what
			// buildXml writes and parseContact matches.
			super(contactType.getXmlElementName(), null);
			this.contactType = contactType;
		}
		
		public String buildXml() {
			StringBuilder sb = new StringBuilder();
			sb.append("<").append(getElementName());
			// The attribute name is uid for native contacts and socialId for social contacts,
			// matching the parser. Other types use the enum constant's string form.
			String idAttr = getContactType() == ContactType.NativeContactType ? "uid"
					: getContactType() == ContactType.SocialContactType ? "socialId" : getContactType().toString();
			sb.append(String.format(" %s=\"", idAttr));
			sb.append(escapeXml(contactId)).append("\">");

            // Each value becomes a child element named by its key; values are escaped but keys are
            // written as stored, so a key must already be a valid element name. Example: a social
            // contact with id 42 and email x gives <socialContact
            // socialId="42"><email>x</email></socialContact>.
            for (String key : this.getNames()) {
                String value = getValue(key);
                sb.append("<").append(key).append(">");
                sb.append(escapeXml(value));
                sb.append("</").append(key).append(">");
            }

			sb.append("</").append(getElementName()).append(">");
			return sb.toString();
		}
		
		public ContactType getContactType() {
			return contactType;
		}

        @Override
        public CharSequence toXML() {
            return buildXml();
        }

		public static enum ContactType {
			NativeContactType("nativeContact"),
			SocialContactType("socialContact"),
			ElvavoContactType("elvavoContact");
			
			private final String mXMLElementName;
			
			private ContactType(String xmlElementName) {
				mXMLElementName = xmlElementName;
			}
			
			/**
			 * Exact, case-sensitive match on the element name; null or any other string gives
			 * null.
			 */
			public static ContactType parse(@Nullable String contactTypeStr) {
				if (contactTypeStr == null) {
					return null;
				}
				
				if (contactTypeStr.equals(NativeContactType.getXmlElementName())) {
					return NativeContactType;
				} else if (contactTypeStr.equals(SocialContactType.getXmlElementName())) {
					return SocialContactType;
				} else if (contactTypeStr.equals(ElvavoContactType.getXmlElementName())) {
					return ElvavoContactType;
				}
				
				return null;
			}
			
			public String getXmlElementName() {
				return mXMLElementName;
			}
		}

        /**
         * The parser must be on the contact's START_TAG. For example, <nativeContact
         * uid="7"><phoneNumber>1</phoneNumber></nativeContact> gives a NativeContact with id "7"
         * and phoneNumber "1". An unknown tag returns null without moving the parser.
         */
        public static RosterContact parseContact(XmlPullParser pullParser) throws XmlPullParserException, IOException {
            RosterContact addedContact;

            String tagName = pullParser.getName();

            ContactType contactType = ContactType.parse(tagName);

            if (contactType == null) {
                Log.e(TAG, "Cannot parse xml tag:" + tagName);
                return null;
            }

            switch (contactType) {
                case NativeContactType:
                    addedContact = new NativeContact();
                    addedContact.contactId = pullParser.getAttributeValue("", "uid");
                    break;
                case SocialContactType:
                    addedContact = new SocialContact();
                    addedContact.contactId = pullParser.getAttributeValue("", "socialId");
                    break;
                case ElvavoContactType:
                    addedContact = new ElvavoContact();
                    // Elvavo contacts carry no id attribute, so the id is null.
                    addedContact.contactId = null;
                    break;
                default:
                    return null;
            }

            // Each child START_TAG is read with nextText, which leaves the parser on that child's
            // END_TAG and throws if the child holds nested elements. The loop stops on an END_TAG
            // whose name matches the contact tag ignoring case, or at END_DOCUMENT, so on return
            // the parser sits on the contact's end tag.
            do {
                pullParser.next();

                if (pullParser.getEventType() == XmlPullParser.START_TAG) {
                    String key = pullParser.getName();
                    String value = pullParser.nextText();

                    // A pair with a null key or value is skipped rather than stored.
                    if (key != null && value != null) {
                        addedContact.setValue(key, value);
                    }
                }

                int eventType = pullParser.getEventType();

                if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equalsIgnoreCase(pullParser.getName())) {
                        break;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } while (true);

            return addedContact;
        }
	}
}
