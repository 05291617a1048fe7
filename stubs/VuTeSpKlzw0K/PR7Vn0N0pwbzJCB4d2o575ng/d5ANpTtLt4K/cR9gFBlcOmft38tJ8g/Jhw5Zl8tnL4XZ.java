// Stand-in for Firebase's Firestore DocumentSnapshot: a document read from the local store.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g;

import app.sdk.data.firestore.DocumentSnapshot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Jhw5Zl8tnL4XZ extends DocumentSnapshot {
   /** A null doc is a document that does not exist. */
   Jhw5Zl8tnL4XZ(JSONObject doc) {
      super(doc == null ? null : toMap(doc));
   }

   private static Map<String, Object> toMap(JSONObject json) {
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
         String key = keys.next();
         map.put(key, toValue(json.opt(key)));
      }
      return map;
   }

   /** Whole numbers come back as Long, as Firestore gives them. */
   private static Object toValue(Object value) {
      if (value instanceof Integer || value instanceof Long) {
         return ((Number) value).longValue();
      }
      if (value instanceof JSONObject) {
         return toMap((JSONObject) value);
      }
      if (value instanceof JSONArray) {
         JSONArray array = (JSONArray) value;
         List<Object> list = new ArrayList<>();
         for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.opt(i)));
         }
         return list;
      }
      return value == JSONObject.NULL ? null : value;
   }
}
