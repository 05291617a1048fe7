// Stand-in for grpc's ServiceProviders priority comparator: by priority, ties by class name.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb;

import java.util.Comparator;

public final class Cqnzog7FEfx0Y80bRUhnPOswheO5<T> implements Comparator<T> {
   private final OE1xeudlQ8ZpOySqV<T> accessor;

   public Cqnzog7FEfx0Y80bRUhnPOswheO5(OE1xeudlQ8ZpOySqV<T> accessor) {
      this.accessor = accessor;
   }

   /** Lower priority ranks lower; on a tie the later class name ranks lower, so a reversed sort is by name. */
   @Override
   public int compare(T a, T b) {
      int byPriority = Integer.compare(accessor.getPriority(a), accessor.getPriority(b));
      return byPriority != 0 ? byPriority : b.getClass().getName().compareTo(a.getClass().getName());
   }
}
