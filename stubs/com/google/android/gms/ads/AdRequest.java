// Stand-in for the Google Mobile Ads request: it only records what the builder was told.
package com.google.android.gms.ads;

public class AdRequest {

    private final boolean childDirected;

    private AdRequest(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public static class Builder {

        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected);
        }
    }
}
