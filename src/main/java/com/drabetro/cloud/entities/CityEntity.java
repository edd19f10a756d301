/*
 * Nests City inside CityGroup inside CityEntity, all Serializable; only a city's name is exposed,
 * through a getter with no setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Cities to choose from, in groups.
 */
public class CityEntity implements Serializable {

    public static class CityGroup implements Serializable {

        public static class City implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
