// Stand-in for Firebase's Firestore CollectionReference: names a collection of the local store.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g;

public final class CollectionReference {
   private final FirebaseFirestore store;
   private final String path;

   CollectionReference(FirebaseFirestore store, String path) {
      this.store = store;
      this.path = path;
   }

   /** document(id). */
   public VrC18qrhjF69ZPIi4D8f7X bQZNdleOd0mhzpvEexehXa(String id) {
      return new VrC18qrhjF69ZPIi4D8f7X(store, path, id);
   }
}
