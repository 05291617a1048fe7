// Stand-in for grpc's ServiceProviders.PriorityAccessor: availability and priority of a provider.
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb;

public interface OE1xeudlQ8ZpOySqV<T> {
   /** isAvailable. */
   boolean bQZNdleOd0mhzpvEexehXa(T provider);

   int getPriority(T provider);
}
