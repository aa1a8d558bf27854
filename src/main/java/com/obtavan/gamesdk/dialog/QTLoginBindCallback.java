/*
 * Handles the server reply to a bind request from QTLoginDialog and, on success, fills the
 * dialog's mLoginInfo and posts MESSAGE_LOGIN_SUCCESS. The progress indicator is removed before
 * any branch runs. For code "0" the data string is 3DES-decrypted with Config.RANDOM_KEY. The
 * plaintext JSON supplies the account fields, including name and face nested inside its userdata
 * object. Timeouts and non-zero codes only toast through doToastAndCallback with -1 and post no
 * further message.
 */
package com.obtavan.gamesdk.dialog;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.DESUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class QTLoginBindCallback implements QT_RequestCallback {

    final QTLoginDialog dialog;

    QTLoginBindCallback(final QTLoginDialog qTLoginDialog) {
        super();
        dialog = qTLoginDialog;
    }

    public void callback(final Map map) {
        dialog.sendMessage(QTLoginDialog.REMOVE_PROGRESS);
        if (map == null || map.get("code") == null) {
            dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_timeout")), new HashMap());
        } else if ("0".equals(map.get("code"))) {
            // Despite its name, this variable holds the still-encrypted payload; s receives the
            // decrypted JSON.
            final String des3decrypt = (String) map.get("data");
            String s = "";
            try {
                s = DESUtil.des3decrypt(des3decrypt, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNull(s)) {
                dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_request_error")), new HashMap());
            } else {
                final String value = JsonUtils.getValue(s, "autokey");
                final String value2 = JsonUtils.getValue(s, "isreg");
                final String value3 = JsonUtils.getValue(s, "userid");
                final String value4 = JsonUtils.getValue(s, "islead");
                final String value5 = JsonUtils.getValue(s, "userdata");
                // name and face are looked up in the userdata string itself, so they come from a
                // second JSON lookup nested inside the first.
                final String value6 = JsonUtils.getValue(value5, "name");
                final String value7 = JsonUtils.getValue(value5, "face");
                dialog.mLoginInfo.setPhone(dialog.phoneNum);
                dialog.mLoginInfo.setAutokey(value);
                dialog.mLoginInfo.setIsreg(value2);
                dialog.mLoginInfo.setUserid(value3);
                dialog.mLoginInfo.setIslead(value4);
                dialog.mLoginInfo.setUsername(value6);
                dialog.mLoginInfo.setUserface(value7);
                final String value8 = JsonUtils.getValue(s, "istui");
                final String value9 = JsonUtils.getValue(s, "ucode");
                dialog.mLoginInfo.setIstui(value8);
                dialog.mLoginInfo.setUcode(value9);
                dialog.sendMessage(QTLoginDialog.MESSAGE_LOGIN_SUCCESS);
            }
        } else {
            // Code 1001 also calls ObtaVan.resetSecureKey before the server message is shown.
            if ("1001".equals(map.get("code"))) {
                ObtaVan.resetSecureKey();
            }
            dialog.doToastAndCallback(-1, "" + map.get("msg"), new HashMap());
        }
    }
}
