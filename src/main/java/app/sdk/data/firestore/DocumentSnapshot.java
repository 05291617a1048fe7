package app.sdk.data.firestore;

import java.util.Map;

/**
 * A document as read from the store; a null data map means the document does not exist.
 */
public class DocumentSnapshot {
   private final Map<String, Object> data;

   public DocumentSnapshot(Map<String, Object> data) {
      this.data = data;
   }

   public boolean exists() {
      return data != null;
   }

   /** The document's fields, or null when it does not exist. */
   public Map<String, Object> getData() {
      return data;
   }
}
