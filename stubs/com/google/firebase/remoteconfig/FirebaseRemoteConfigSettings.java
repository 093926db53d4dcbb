// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served by the registry), written from this project's callers.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long seconds) {
        minimumFetchIntervalInSeconds = seconds;
    }

    public static class Builder {
        private long seconds = 12 * 3600;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // A negative value is kept here, unlike Firebase, which throws.
            this.seconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(seconds);
        }
    }
}
