/*
 * Handles the server reply to an automatic login request from QTLoginDialog and turns it into UI
 * messages and login state on that dialog. It first clears the progress indicator and then
 * branches on the reply's code. A missing map or code counts as a timeout. A code of "0" fills the
 * dialog's mLoginInfo from the data payload and posts MESSAGE_LOGIN_SUCCESS. Any other code shows
 * the server's msg and posts MESSAGE_AUTO_LOGIN_FAILURE. The dialog's phoneNum must already hold
 * the number being logged in, because it is copied into mLoginInfo.
 */
package com.obtavan.gamesdk.dialog;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.callback.QT_RequestCallback;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class QTAutoLoginCallback implements QT_RequestCallback {

    final QTLoginDialog dialog;

    QTAutoLoginCallback(final QTLoginDialog qTLoginDialog) {
        super();
        dialog = qTLoginDialog;
    }

    public void callback(final Map map) {
        dialog.sendMessage(QTLoginDialog.REMOVE_PROGRESS);
        if (map == null || map.get("code") == null) {
            dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_timeout")), new HashMap());
            dialog.sendMessage(QTLoginDialog.MESSAGE_AUTO_LOGIN_FAILURE);
        } else if ("0".equals(map.get("code"))) {
            // The data payload is read directly as JSON here, without the 3DES decryption that the
            // bind callbacks apply first.
            final String value = (String) map.get("data");
            if (StringUtils.isNull(value)) {
                dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_request_error")), new HashMap());
            } else {
                final String value2 = JsonUtils.getValue(value, "autokey");
                final String value3 = JsonUtils.getValue(value, "isreg");
                final String value4 = JsonUtils.getValue(value, "userid");
                final String value5 = JsonUtils.getValue(value, "islead");
                final String value6 = JsonUtils.getValue(value, "userdata");
                final String value7 = JsonUtils.getValue(value6, "name");
                final String value8 = JsonUtils.getValue(value6, "face");
                dialog.mLoginInfo.setPhone(dialog.phoneNum);
                dialog.mLoginInfo.setAutokey(value2);
                dialog.mLoginInfo.setIsreg(value3);
                dialog.mLoginInfo.setUserid(value4);
                dialog.mLoginInfo.setIslead(value5);
                dialog.mLoginInfo.setUsername(value7);
                dialog.mLoginInfo.setUserface(value8);
                final String value9 = JsonUtils.getValue(value, "istui");
                final String value10 = JsonUtils.getValue(value, "ucode");
                dialog.mLoginInfo.setIstui(value9);
                dialog.mLoginInfo.setUcode(value10);
                dialog.sendMessage(QTLoginDialog.MESSAGE_LOGIN_SUCCESS);
            }
        } else {
            if ("1001".equals(map.get("code"))) {
                ObtaVan.resetSecureKey();
            }
            dialog.doToastAndCallback(-1, "" + map.get("msg"), new HashMap());
            dialog.sendMessage(QTLoginDialog.MESSAGE_AUTO_LOGIN_FAILURE);
        }
    }
}
