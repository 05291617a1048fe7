// Stand-in for grpc's ReflectionLongAdderCounter: a LongCounter on java.util.concurrent LongAdder.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm;

import java.util.concurrent.atomic.LongAdder;

public final class NVGunKdkzChhg6hUiLLi implements Ey6EfkmvkQwNCLJZKK5wvLr {
   /** initializationException: null when LongAdder can be used. */
   public static final Throwable x9Rzccd8yJeYwY8uJCNrDbNh = probe();

   private final LongAdder adder = new LongAdder();

   private static Throwable probe() {
      try {
         new LongAdder().add(1);
         return null;
      } catch (Throwable t) {
         return t;
      }
   }

   @Override
   public void add(long delta) {
      adder.add(delta);
   }

   @Override
   public long value() {
      return adder.sum();
   }
}
