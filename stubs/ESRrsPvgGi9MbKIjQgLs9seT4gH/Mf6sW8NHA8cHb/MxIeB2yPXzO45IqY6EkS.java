// Stand-in for grpc's Context: only its cancellation state (cancelled flag and cause).
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb;

public class MxIeB2yPXzO45IqY6EkS {
   private volatile boolean cancelled;
   private volatile Throwable cause;

   /** Cancels the context; returns false if it already was. */
   public synchronized boolean cancel(Throwable cause) {
      if (cancelled) {
         return false;
      }
      this.cause = cause;
      cancelled = true;
      return true;
   }

   /** isCancelled. */
   public boolean UrNR6gf0sPmPIoIJzkwXXS0Ww76Fo() {
      return cancelled;
   }

   /** cancellationCause. */
   public Throwable q2lgqCjggzYSFMhrBbl0() {
      return cause;
   }
}
