/*
 * Handles the server reply to a request for a verification code sent to dialog.phoneNum. When the
 * code is "0" and the payload decrypts through DESUtil with Config.RANDOM_KEY, a toast confirms
 * that the code was sent. Any other code shows the server msg and posts MESSAGE_UPDATE_GETCODE to
 * the dialog. Unlike the login callbacks, no progress message is sent from here.
 */
package com.obtavan.gamesdk.dialog;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.StringUtils;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class QTGetCodeCallback implements QT_RequestCallback {

    final QTLoginDialog dialog;

    QTGetCodeCallback(final QTLoginDialog qTLoginDialog) {
        super();
        dialog = qTLoginDialog;
    }

    public void callback(final Map map) {
        if (map == null || map.get("code") == null) {
            dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_timeout"))
                    , new HashMap());
        } else if ("0"
                .equals(map.get("code"))) {
            final String s = (String) map.get("data");
            // This stays empty if des3decrypt throws, so a failed decrypt reaches the same isNull
            // check as an empty reply.
            String des3decrypt = "";
            try {
                des3decrypt = DESUtil.des3decrypt(s, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNull(des3decrypt)) {
                dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_request_error"))
                        , new HashMap());
            } else {
                // The returned vcode is written into the dialog through setCode only for numbers
                // starting with 880; other numbers just get the toast.
                if (dialog.phoneNum.startsWith("880")) {
                    String value = JsonUtils.getValue(des3decrypt, "vcode");
                    dialog.setCode(value);
                }
                ToastUtil.showToast(dialog.act, ResourceUtil.getStringId(dialog.act, "qt_string_code_sended"));
            }
        } else {
            if ("1001"
                    .equals(map.get("code"))) {
                ObtaVan.resetSecureKey();
            }
            dialog.doToastAndCallback(-1, "" + map.get("msg"), new HashMap());
            dialog.sendMessage(QTLoginDialog.MESSAGE_UPDATE_GETCODE);
        }
    }
}
