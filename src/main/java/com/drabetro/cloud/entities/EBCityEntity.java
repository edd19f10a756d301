package com.drabetro.cloud.entities;

/**
 * EventBus event: a city was chosen.
 */
public class EBCityEntity {
    public final String city;

    public EBCityEntity(String city) {
        this.city = city;
    }
}
