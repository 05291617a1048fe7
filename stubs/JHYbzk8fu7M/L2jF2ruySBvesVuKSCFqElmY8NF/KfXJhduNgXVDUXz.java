// Stand-in for kotlin.reflect.KClass (as kotlin's ClassReference): a class reference over its Java class.
package JHYbzk8fu7M.L2jF2ruySBvesVuKSCFqElmY8NF;

public final class KfXJhduNgXVDUXz<T> implements JHYbzk8fu7M.TWXrrCCvnGifg6xjFT5eenMu.rxDSNuIl1Rgf.KfXJhduNgXVDUXz {
   private final Class<T> jClass;

   public KfXJhduNgXVDUXz(Class<T> jClass) {
      this.jClass = jClass;
   }

   @Override
   public Class<T> bQZNdleOd0mhzpvEexehXa() {
      return jClass;
   }
}
