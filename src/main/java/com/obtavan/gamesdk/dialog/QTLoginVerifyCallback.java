/*
 * Handles the server reply to a login verification request and hands the decrypted payload back to
 * QTLoginDialog as the object of MESSAGE_GET_LOGIN_VERIFY_SUCCESS. The progress indicator is
 * removed first. A timeout or a non-zero code shows a toast and posts MESSAGE_GET_HISTORY_FAILURE.
 */
package com.obtavan.gamesdk.dialog;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class QTLoginVerifyCallback implements QT_RequestCallback {
    final QTLoginDialog dialog;

    QTLoginVerifyCallback(final QTLoginDialog qTLoginDialog) {
        super();
        dialog = qTLoginDialog;
    }

    public void callback(final Map map) {
        dialog.sendMessage(QTLoginDialog.REMOVE_PROGRESS);
        if (map == null || map.get("code") == null) {
            dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_timeout"))
                    , new HashMap());
            dialog.sendMessage(QTLoginDialog.MESSAGE_GET_HISTORY_FAILURE);
        } else if ("0".equals(map.get("code"))) {
            final String str = (String) map.get("data");
            // An empty payload only shows a toast; this branch posts no failure message.
            if (StringUtils.isNull(str)) {
                dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_request_error"))
                        , new HashMap());
            } else {
                String des3decrypt = "";
                try {
                    des3decrypt = DESUtil.des3decrypt(str, Config.RANDOM_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_request_error"))
                            , new HashMap());
                    // Returning here keeps the success message from being sent with an empty
                    // string; as with empty data, no failure message follows.
                    return;
                }
                // The plaintext is passed on unparsed, so reading its fields is left to the
                // dialog's message handling.
                dialog.sendMessage(QTLoginDialog.MESSAGE_GET_LOGIN_VERIFY_SUCCESS, des3decrypt);
            }
        } else {
            if ("1001"
                    .equals(map.get("code"))) {
                ObtaVan.resetSecureKey();
            }
            dialog.doToastAndCallback(-1, "" + map.get("msg"), new HashMap());
            dialog.sendMessage(QTLoginDialog.MESSAGE_GET_HISTORY_FAILURE);
        }
    }
}
