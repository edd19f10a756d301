package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.google.gson.Gson;

/**
 * The signed-in member, kept as JSON in the app's preferences under ACCOUNT_KEY.
 */
public class AccountUtils {
    public static final String ACCOUNT_KEY = "account";

    /**
     * The signed-in member, or null when nobody is signed in.
     */
    public static AccountEntity getAccountEntity(Context context) {
        String json = XmlUtils.getInstance(context).getKeyStringValue(ACCOUNT_KEY, null);
        return json == null ? null : new Gson().fromJson(json, AccountEntity.class);
    }

    public static void setAccountEntity(Context context, AccountEntity entity) {
        XmlUtils.getInstance(context).saveKey(ACCOUNT_KEY, new Gson().toJson(entity));
    }
}
