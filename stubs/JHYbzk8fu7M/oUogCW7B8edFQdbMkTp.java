// Stand-in for kotlin.Lazy: a value computed on first use.
package JHYbzk8fu7M;

public interface oUogCW7B8edFQdbMkTp<T> extends kotlin.Lazy<T> {
}
