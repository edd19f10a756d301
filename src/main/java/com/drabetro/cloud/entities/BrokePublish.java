package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A member's report state: whether the member is blacklisted, and the id of a published report.
 */
public class BrokePublish implements Serializable {
    private boolean is_in_blacklist;
    private String reportid;

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
}
