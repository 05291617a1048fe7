// Stand-in for the AdColony SDK com.adcolony.sdk.u: its internal log message builder (u.a).
package com.adcolony.sdk;

public class u {
    public static class a {
        private final StringBuilder message = new StringBuilder();

        public a a(String part) {
            message.append(part);
            return this;
        }
    }
}
