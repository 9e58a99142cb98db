package com.fenletia.data;

/**
 * One alarm tone row; the same members as a ringtone row.
 */
public class AlarmDataProvider extends RingtoneDataProvider {
}
