package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A report as its detail screen opens it.
 */
public class BrokeItem implements Serializable {
    private String reportid;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
}
