/*
 * Eager singleton that joins record fields with "|" and writes the line to the info log; for
 * example, getRecordFormat("banner", "show") gives "banner|show".
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

/**
 * The record of what each ad did, one line an entry, kept in the log.
 */
public class ULAdvRecord {
    private static final String TAG = ULAdvRecord.class.getSimpleName();
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... parts) {
        return String.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        ULLog.i(TAG, record);
    }
}
