/*
 * Holds a location reply: either an error text or a Res with coordinates. It has setters only, so
 * it is filled here and its fields are read elsewhere.
 */
package com.zalderix.gangxin.common.microprogram.bean;

/**
 * Location answered to a mini-program: the position, or an error text.
 */
public class LocationInfo {
    private String error;
    private Res res;

    public void setError(String error) {
        this.error = error;
    }

    public void setRes(Res res) {
        this.res = res;
    }

    /**
     * Latitude and longitude are kept as text, not numbers.
     */
    public static class Res {
        private String latitue;
        private String longitude;

        public void setLatitue(String latitue) {
            this.latitue = latitue;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
