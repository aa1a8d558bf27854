/*
 * Handles the server reply to an automatic bind request from QTLoginDialog and stores the returned
 * account fields in the dialog's mLoginInfo. It removes the progress indicator first. For code "0"
 * it 3DES-decrypts the data with Config.RANDOM_KEY, reads the account fields from the resulting
 * JSON and then posts MESSAGE_LOGIN_SUCCESS. A missing reply shows a timeout toast, and any other
 * code shows the server msg; neither case posts a failure message back to the dialog.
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

class QTLoginAutoBindCallback implements QT_RequestCallback {

    final QTLoginDialog dialog;

    QTLoginAutoBindCallback(final QTLoginDialog qTLoginDialog) {
        super();
        dialog = qTLoginDialog;
    }

    public void callback(final Map map) {
        dialog.sendMessage(QTLoginDialog.REMOVE_PROGRESS);
        if (map == null || map.get("code") == null) {
            dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_timeout")), new HashMap());
        } else if ("0".equals(map.get("code"))) {
            final String s = (String) map.get("data");
            // This is left empty when decryption throws, which sends the flow into the
            // request-error toast below.
            String des3decrypt = "";
            try {
                des3decrypt = DESUtil.des3decrypt(s, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNull(des3decrypt)) {
                dialog.doToastAndCallback(-1, dialog.act.getString(dialog.getStringId("qt_string_request_error")), new HashMap());
            } else {
                // Unlike the other login callbacks, this one reads no userdata block, so username
                // and userface in mLoginInfo keep whatever values they already had.
                final String value = JsonUtils.getValue(des3decrypt, "autokey");
                final String value2 = JsonUtils.getValue(des3decrypt, "isreg");
                final String value3 = JsonUtils.getValue(des3decrypt, "userid");
                final String value4 = JsonUtils.getValue(des3decrypt, "islead");
                final String value5 = JsonUtils.getValue(des3decrypt, "istui");
                final String value6 = JsonUtils.getValue(des3decrypt, "ucode");
                dialog.mLoginInfo.setPhone(dialog.phoneNum);
                dialog.mLoginInfo.setAutokey(value);
                dialog.mLoginInfo.setIsreg(value2);
                dialog.mLoginInfo.setUserid(value3);
                dialog.mLoginInfo.setIslead(value4);
                dialog.mLoginInfo.setIstui(value5);
                dialog.mLoginInfo.setUcode(value6);
                dialog.sendMessage(QTLoginDialog.MESSAGE_LOGIN_SUCCESS);
            }
        } else {
            if ("1001".equals(map.get("code"))) {
                ObtaVan.resetSecureKey();
            }
            // String concatenation turns an absent msg into the text "null" instead of throwing.
            dialog.doToastAndCallback(-1, "" + map.get("msg"), new HashMap());
        }
    }
}
