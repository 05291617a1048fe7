// Stand-in for grpc's internal LongCounter: a thread-safe counter.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm;

public interface Ey6EfkmvkQwNCLJZKK5wvLr {
   void add(long delta);

   long value();
}
