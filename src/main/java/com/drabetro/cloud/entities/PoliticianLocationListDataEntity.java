package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The tree of areas that have leaders.
 */
public class PoliticianLocationListDataEntity {
    private List<PoliticianLocationListEntity> data;

    public List<PoliticianLocationListEntity> getData() {
        return data;
    }
}
