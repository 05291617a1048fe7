package app.util;

/**
 * Argument checks that fail with the caller's message.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static final class Arguments {

        private Arguments() {
        }

        /** Throws IllegalArgumentException with message unless condition holds. */
        public static void checkArgument(boolean condition, String message) {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        }

        /** Throws NullPointerException with message when value is null; returns value. */
        public static <T> T checkNotNull(T value, String message) {
            if (value == null) {
                throw new NullPointerException(message);
            }
            return value;
        }
    }
}
