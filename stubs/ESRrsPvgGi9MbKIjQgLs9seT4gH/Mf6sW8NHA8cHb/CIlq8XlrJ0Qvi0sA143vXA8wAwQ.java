// Stand-in for grpc's Status: a status code with an optional description and cause.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb;

public final class CIlq8XlrJ0Qvi0sA143vXA8wAwQ {
   /** Status.Code; the int field holds the wire value. */
   public enum KfXJhduNgXVDUXz {
      OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS,
      PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE,
      UNIMPLEMENTED, INTERNAL, UNAVAILABLE, DATA_LOSS, UNAUTHENTICATED;

      public final int bQZNdleOd0mhzpvEexehXa = ordinal();
   }

   /** CANCELLED. */
   public static final CIlq8XlrJ0Qvi0sA143vXA8wAwQ PnZgpnWSYtrQiV3OBDB4i5i9WS35C =
         new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(KfXJhduNgXVDUXz.CANCELLED, null, null);
   /** DEADLINE_EXCEEDED. */
   public static final CIlq8XlrJ0Qvi0sA143vXA8wAwQ Iqv0NZ4uDKwIIuuz4tdaEPS9FgPwQ =
         new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(KfXJhduNgXVDUXz.DEADLINE_EXCEEDED, null, null);

   /** The code. */
   public final KfXJhduNgXVDUXz bQZNdleOd0mhzpvEexehXa;
   public final String description;
   /** The cause. */
   public final Throwable LtM12F6VByNM;

   private CIlq8XlrJ0Qvi0sA143vXA8wAwQ(KfXJhduNgXVDUXz code, String description, Throwable cause) {
      this.bQZNdleOd0mhzpvEexehXa = code;
      this.description = description;
      this.LtM12F6VByNM = cause;
   }

   /** fromCodeValue: an unknown value gives UNKNOWN with a description naming it. */
   public static CIlq8XlrJ0Qvi0sA143vXA8wAwQ LtM12F6VByNM(int value) {
      KfXJhduNgXVDUXz[] codes = KfXJhduNgXVDUXz.values();
      if (value >= 0 && value < codes.length) {
         return new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(codes[value], null, null);
      }
      return new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(KfXJhduNgXVDUXz.UNKNOWN, "Unknown code " + value, null);
   }

   /** fromThrowable: no status travels inside exceptions here, so any throwable is UNKNOWN. */
   public static CIlq8XlrJ0Qvi0sA143vXA8wAwQ q2lgqCjggzYSFMhrBbl0(Throwable t) {
      return new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(KfXJhduNgXVDUXz.UNKNOWN, null, t);
   }

   /** withDescription. */
   public CIlq8XlrJ0Qvi0sA143vXA8wAwQ PnZgpnWSYtrQiV3OBDB4i5i9WS35C(String description) {
      return new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(bQZNdleOd0mhzpvEexehXa, description, LtM12F6VByNM);
   }

   /** withCause. */
   public CIlq8XlrJ0Qvi0sA143vXA8wAwQ LnD5eqbW7Q4v0e4cY2rqAJ(Throwable cause) {
      return new CIlq8XlrJ0Qvi0sA143vXA8wAwQ(bQZNdleOd0mhzpvEexehXa, description, cause);
   }

   @Override
   public String toString() {
      return "Status{code=" + bQZNdleOd0mhzpvEexehXa + ", description=" + description + ", cause=" + LtM12F6VByNM + "}";
   }
}
