// Stand-in for kotlin's PlatformImplementations (IMPLEMENTATIONS holder): addSuppressed via kotlin.ExceptionsKt.
package JHYbzk8fu7M.JHYbzk8fu7M;

public final class KfXJhduNgXVDUXz {
   /** IMPLEMENTATIONS. */
   public static final KfXJhduNgXVDUXz bQZNdleOd0mhzpvEexehXa = new KfXJhduNgXVDUXz();

   private KfXJhduNgXVDUXz() {}

   /** addSuppressed: attaches exception to cause as suppressed. */
   public void bQZNdleOd0mhzpvEexehXa(Throwable cause, Throwable exception) {
      kotlin.ExceptionsKt.addSuppressed(cause, exception);
   }
}
