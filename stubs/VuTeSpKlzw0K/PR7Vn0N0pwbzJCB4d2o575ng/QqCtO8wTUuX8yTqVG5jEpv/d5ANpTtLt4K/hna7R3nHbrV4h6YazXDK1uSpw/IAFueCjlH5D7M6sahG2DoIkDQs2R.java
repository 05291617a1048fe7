// Stand-in for play-services' Task implementation: completes once, then calls its listeners.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw;

import app.sdk.core.common.callback.ConfigCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class IAFueCjlH5D7M6sahG2DoIkDQs2R<T> extends qBrafA3pHiFOjq<T> {
   private final List<Runnable> pending = new ArrayList<>();
   private boolean complete;
   private T result;
   private Exception error;

   /** addOnCompleteListener: the listener runs on the executor once the task is complete. */
   public qBrafA3pHiFOjq<T> LtM12F6VByNM(Executor executor, ConfigCallback listener) {
      Runnable call = () -> executor.execute(() -> listener.onResult(this));
      synchronized (this) {
         if (!complete) {
            pending.add(call);
            return this;
         }
      }
      call.run();
      return this;
   }

   public void setResult(T result) {
      finish(result, null);
   }

   public void setError(Exception error) {
      finish(null, error);
   }

   private void finish(T result, Exception error) {
      List<Runnable> calls;
      synchronized (this) {
         if (complete) {
            throw new IllegalStateException("Task is already complete");
         }
         complete = true;
         this.result = result;
         this.error = error;
         calls = new ArrayList<>(pending);
         pending.clear();
      }
      for (Runnable call : calls) {
         call.run();
      }
   }

   @Override
   public synchronized boolean isSuccessful() {
      return complete && error == null;
   }

   @Override
   public synchronized Object getData() {
      // Before completion this returns null, whereas play-services' getResult throws
      // IllegalStateException. A failure throws IllegalStateException here rather than
      // RuntimeExecutionException.
      if (error != null) {
         throw new IllegalStateException("Task failed", error);
      }
      return result;
   }

   @Override
   public synchronized Throwable getError() {
      return error;
   }
}
