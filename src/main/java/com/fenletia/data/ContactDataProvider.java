/*
 * Holds one contact row for the Contacts tab: the contact's id, name, phone number and lookUpKey,
 * plus the name and label of its ringtone. All six values are set once by the constructor and only
 * read back through getters, so changing a row means building a new object.
 */
package com.fenletia.data;

/**
 * One contact row of the Contacts tab with the name of its ringtone.
 */
public class ContactDataProvider {
    /**
     * Final and set only in the constructor; each is stored exactly as passed, including null.
     */
    private final String contactId, contactName, ringtoneName, ringtoneLabel, phoneNumber, lookUpKey;

    public ContactDataProvider(String contactId, String contactName, String ringtoneName, String ringtoneLabel, String phoneNumber, String lookUpKey) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.ringtoneName = ringtoneName;
        this.ringtoneLabel = ringtoneLabel;
        this.phoneNumber = phoneNumber;
        this.lookUpKey = lookUpKey;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public String getRingtoneLabel() {
        return ringtoneLabel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }
}
