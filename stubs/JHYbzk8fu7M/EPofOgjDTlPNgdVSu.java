// Stand-in for kotlin's SynchronizedLazyImpl: hands on to kotlin.LazyKt.lazy(lock, initializer).
package JHYbzk8fu7M;

import JHYbzk8fu7M.TWXrrCCvnGifg6xjFT5eenMu.QqCtO8wTUuX8yTqVG5jEpv.zUaq8CBNQm6aDktxsZ6;

public final class EPofOgjDTlPNgdVSu<T> implements oUogCW7B8edFQdbMkTp<T> {
   private final kotlin.Lazy<T> lazy;

   /** Bit 2 of mask marks the lock as defaulted (null: the lazy locks on itself). */
   public EPofOgjDTlPNgdVSu(zUaq8CBNQm6aDktxsZ6<? extends T> initializer, Object lock, int mask) {
      lazy = kotlin.LazyKt.lazy((mask & 2) != 0 ? null : lock, initializer);
   }

   @Override
   public T getValue() {
      return lazy.getValue();
   }

   @Override
   public boolean isInitialized() {
      return lazy.isInitialized();
   }

   @Override
   public String toString() {
      return lazy.toString();
   }
}
