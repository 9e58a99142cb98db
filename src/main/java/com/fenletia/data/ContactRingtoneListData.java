package com.fenletia.data;

/**
 * One entry of the ringtone picker the Contacts tab shows: its title and its file path.
 */
public class ContactRingtoneListData {
    private final String ringtoneTitle, ringtoneContentUri;

    public ContactRingtoneListData(String ringtoneTitle, String ringtoneContentUri) {
        this.ringtoneTitle = ringtoneTitle;
        this.ringtoneContentUri = ringtoneContentUri;
    }

    public String getRingtoneTitle() {
        return ringtoneTitle;
    }

    public String getRingtoneContentUri() {
        return ringtoneContentUri;
    }
}
