/*
 * Pairs a weather description with its degrees, both plain strings read only through getters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The weather of a city.
 */
public class WeatherEntity implements Serializable {
    private String weather;
    private String degrees;

    public String getWeather() {
        return weather;
    }

    public String getDegrees() {
        return degrees;
    }
}
