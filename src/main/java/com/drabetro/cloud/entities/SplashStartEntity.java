package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The app's start config: the template and the global settings of the home header.
 */
public class SplashStartEntity implements Serializable {
    private Config config;

    public Config getConfig() {
        return config;
    }

    public static class Config implements Serializable {
        private int template;
        private Global global;

        public int getTemplate() {
            return template;
        }

        public Global getGlobal() {
            return global;
        }
    }

    public static class Global implements Serializable {
        private Nav nav;
        /**
         * Address of the app logo that the home tab shows in place of its title.
         */
        private String logo;

        public Nav getNav() {
            return nav;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class Nav implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
