// Stand-in for kotlin.sequences.Sequence: values produced through an iterator.
package JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V;

public interface KfXJhduNgXVDUXz<T> extends kotlin.sequences.Sequence<T> {
}
