package com.fenletia.data;

/**
 * One notification tone row; the same members as a ringtone row.
 */
public class NotificationDataProvider extends RingtoneDataProvider {
}
