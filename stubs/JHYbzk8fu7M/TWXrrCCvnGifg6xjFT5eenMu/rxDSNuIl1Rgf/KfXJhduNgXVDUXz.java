// Stand-in for kotlin.jvm.internal.ClassBasedDeclarationContainer: gives the Java class (getJClass).
package JHYbzk8fu7M.TWXrrCCvnGifg6xjFT5eenMu.rxDSNuIl1Rgf;

public interface KfXJhduNgXVDUXz {
   /** getJClass. */
   Class<?> bQZNdleOd0mhzpvEexehXa();
}
