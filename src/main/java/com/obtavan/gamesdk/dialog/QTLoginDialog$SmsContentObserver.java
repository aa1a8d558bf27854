package com.obtavan.gamesdk.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.StringUtils;

public class QTLoginDialog$SmsContentObserver extends ContentObserver {

    final QTLoginDialog dialog;
    private Context context;

    public QTLoginDialog$SmsContentObserver(final QTLoginDialog dialog, final Context context, final Handler h) {
        super(h);
        this.dialog = dialog;
        this.context = context;
    }

    public String getSmsInPhone() {
        final StringBuilder sb = new StringBuilder();
        try {
            final ContentResolver contentResolver = this.context.getContentResolver();
            final String[] array = {"_id", "address", "person", "body", "date", "type"};
            final Cursor query = contentResolver.query(Uri.parse("content://sms/"), array, "type = ?", new String[]{"1"}, "date desc");
            if (query.moveToFirst()) {
                sb.append(query.getString(query.getColumnIndex("body")));
            } else {
                sb.append("no result!");
            }
            query.close();
        } catch (Exception ex) {
            LogDebugger.error("Exception in getSmsInPhone", ex.getMessage());
        }
        return sb.toString();
    }

    public void onChange(final boolean b) {
        super.onChange(b);
        final String smsInPhone = this.getSmsInPhone();
        if (!StringUtils.isNull(smsInPhone) && smsInPhone.indexOf("校验码是：") >= 0) {
            // The 6-character code follows the 5-character marker
            final int n = smsInPhone.indexOf("校验码是：") + 5;
            if (smsInPhone.length() >= n + 6) {
                dialog.setCode(smsInPhone.substring(n, n + 6));
            }
        }
    }
}
