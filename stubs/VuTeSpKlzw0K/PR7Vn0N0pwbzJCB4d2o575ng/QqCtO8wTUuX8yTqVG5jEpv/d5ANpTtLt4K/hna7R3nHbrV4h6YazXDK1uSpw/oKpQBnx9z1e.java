// Stand-in for play-services' TaskExecutors: MAIN_THREAD posts to the main looper.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class oKpQBnx9z1e {
   /** MAIN_THREAD. */
   public static final Executor bQZNdleOd0mhzpvEexehXa = command -> new Handler(Looper.getMainLooper()).post(command);

   private oKpQBnx9z1e() {}
}
