// Stand-in for grpc's JsonUtil: typed reads from parsed JSON maps (absent key gives null).
package ESRrsPvgGi9MbKIjQgLs9seT4gH.Mf6sW8NHA8cHb.UAFawJRPgKejkZKTTivGm;

import java.util.List;
import java.util.Map;

public final class Rq6kmiAB0Y0RSYddTXppoGl {
   private Rq6kmiAB0Y0RSYddTXppoGl() {}

   private static <T> T get(Map<String, ?> map, String key, Class<T> type, String typeName) {
      Object value = map.get(key);
      // A key that is present with a null value gives null here, while grpc's JsonUtil throws
      // ClassCastException for it and returns null only when the key is absent.
      if (value == null || type.isInstance(value)) {
         return type.cast(value);
      }
      throw new ClassCastException("JSON key '" + key + "' holds " + value + ", not a " + typeName);
   }

   /** getObject. */
   @SuppressWarnings("unchecked")
   public static Map<String, ?> LnD5eqbW7Q4v0e4cY2rqAJ(Map<String, ?> map, String key) {
      return (Map<String, ?>) get(map, key, Map.class, "JSON object");
   }

   /** getList. */
   public static List<?> k5wfaygFKqAwGNfBkFhwkXS(Map<String, ?> map, String key) {
      return get(map, key, List.class, "JSON list");
   }

   /** getString. */
   public static String PnZgpnWSYtrQiV3OBDB4i5i9WS35C(Map<String, ?> map, String key) {
      return get(map, key, String.class, "string");
   }

   /** checkObjectList: every element must be an object. */
   @SuppressWarnings("unchecked")
   public static List<Map<String, ?>> bQZNdleOd0mhzpvEexehXa(List<?> list) {
      for (int i = 0; i < list.size(); i++) {
         if (!(list.get(i) instanceof Map)) {
            throw new ClassCastException("JSON list element " + i + " is " + list.get(i) + ", not an object");
         }
      }
      return (List<Map<String, ?>>) list;
   }
}
