// Stand-in for grpc's AtomicLongCounter: a LongCounter on AtomicLong.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm;

import java.util.concurrent.atomic.AtomicLong;

public final class kHi40mRrMFXa9pF2fHOLAB implements Ey6EfkmvkQwNCLJZKK5wvLr {
   private final AtomicLong count = new AtomicLong();

   @Override
   public void add(long delta) {
      count.addAndGet(delta);
   }

   @Override
   public long value() {
      return count.get();
   }
}
