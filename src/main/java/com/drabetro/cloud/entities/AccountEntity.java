/*
 * Carries the member id and mobile number as Serializable data; the id has only a getter, while
 * setMobile can replace the mobile number.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The signed-in member: id and bound mobile number.
 */
public class AccountEntity implements Serializable {
    private String memberid;
    private String mobile;

    public String getMemberid() {
        return memberid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
