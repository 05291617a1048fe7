// Stand-in for the Appodeal SDK com.appodeal.ads.utils.ActivityRule: an activity named for the ads.
package com.appodeal.ads.utils;

public class ActivityRule {
    private final String activityName;

    private ActivityRule(String activityName) {
        this.activityName = activityName;
    }

    public static class Builder {
        private final String activityName;

        public Builder(String activityName) {
            this.activityName = activityName;
        }

        public ActivityRule build() {
            return new ActivityRule(activityName);
        }
    }
}
