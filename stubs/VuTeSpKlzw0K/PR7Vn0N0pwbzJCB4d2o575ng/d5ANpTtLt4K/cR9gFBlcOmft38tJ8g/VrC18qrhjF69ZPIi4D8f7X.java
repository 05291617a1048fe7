// Stand-in for Firebase's Firestore DocumentReference: reads and writes one document of the local store.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw.IAFueCjlH5D7M6sahG2DoIkDQs2R;
import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw.qBrafA3pHiFOjq;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public final class VrC18qrhjF69ZPIi4D8f7X {
   private interface Edit {
      /** Changes the collection's documents in place; returns false to leave the file unwritten. */
      boolean apply(JSONObject docs) throws JSONException;
   }

   private final FirebaseFirestore store;
   private final String collection;
   private final String id;

   VrC18qrhjF69ZPIi4D8f7X(FirebaseFirestore store, String collection, String id) {
      this.store = store;
      this.collection = collection;
      this.id = id;
   }

   /** get(): the read is local, so the task comes back complete. */
   public qBrafA3pHiFOjq<Jhw5Zl8tnL4XZ> bQZNdleOd0mhzpvEexehXa() {
      IAFueCjlH5D7M6sahG2DoIkDQs2R<Jhw5Zl8tnL4XZ> task = new IAFueCjlH5D7M6sahG2DoIkDQs2R<>();
      try {
         JSONObject doc;
         synchronized (FirebaseFirestore.LOCK) {
            doc = store.load(collection).optJSONObject(id);
         }
         task.setResult(new Jhw5Zl8tnL4XZ(doc));
      } catch (IOException | JSONException e) {
         task.setError(e);
      }
      return task;
   }

   /** Creates the document with these fields; does nothing if it already exists. */
   public qBrafA3pHiFOjq<Void> create(Map<String, Object> fields) {
      return write(docs -> {
         if (docs.has(id)) {
            return false;
         }
         docs.put(id, new JSONObject(fields));
         return true;
      });
   }

   /** Adds delta to a number field (a missing document or field counts as 0). */
   public qBrafA3pHiFOjq<Void> increment(String field, long delta) {
      return write(docs -> {
         JSONObject doc = docs.optJSONObject(id);
         if (doc == null) {
            doc = new JSONObject();
            docs.put(id, doc);
         }
         doc.put(field, doc.optLong(field) + delta);
         return true;
      });
   }

   private qBrafA3pHiFOjq<Void> write(Edit edit) {
      IAFueCjlH5D7M6sahG2DoIkDQs2R<Void> task = new IAFueCjlH5D7M6sahG2DoIkDQs2R<>();
      try {
         synchronized (FirebaseFirestore.LOCK) {
            JSONObject docs = store.load(collection);
            if (edit.apply(docs)) {
               store.save(collection, docs);
            }
         }
         task.setResult(null);
      } catch (IOException | JSONException e) {
         task.setError(e);
      }
      return task;
   }
}
