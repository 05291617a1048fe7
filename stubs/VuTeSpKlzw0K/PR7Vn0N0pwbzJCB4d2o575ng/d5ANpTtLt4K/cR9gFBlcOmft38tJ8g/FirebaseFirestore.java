// Stand-in for Firebase's FirebaseFirestore: a local document store, one JSON file per collection.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.d5ANpTtLt4K.cR9gFBlcOmft38tJ8g;

import android.content.Context;
import android.util.AtomicFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FirebaseFirestore {
   /** Guards every read-modify-write of the collection files. */
   static final Object LOCK = new Object();
   private static FirebaseFirestore instance;

   private final File dir;

   private FirebaseFirestore(File dir) {
      this.dir = dir;
   }

   /**
    * Unlike Firebase, which keeps data on a server, this keeps each collection in
    * filesDir/firestore/<collection>.json. It makes a new instance whenever the files dir differs
    * from the cached one's.
    */
   public static FirebaseFirestore getInstance(Context context) {
      File dir = new File(context.getFilesDir(), "firestore");
      synchronized (LOCK) {
         if (instance == null || !instance.dir.equals(dir)) {
            instance = new FirebaseFirestore(dir);
         }
         return instance;
      }
   }

   /** collection(path). */
   public CollectionReference bQZNdleOd0mhzpvEexehXa(String path) {
      return new CollectionReference(this, path);
   }

   private AtomicFile file(String collection) {
      return new AtomicFile(new File(dir, collection + ".json"));
   }

   /** The collection's documents by id; call under LOCK. */
   JSONObject load(String collection) throws IOException, JSONException {
      try {
         return new JSONObject(new String(file(collection).readFully(), StandardCharsets.UTF_8));
      } catch (FileNotFoundException e) {
         return new JSONObject();
      }
   }

   /** Replaces the collection's file; call under LOCK. */
   void save(String collection, JSONObject docs) throws IOException {
      dir.mkdirs();
      AtomicFile file = file(collection);
      FileOutputStream out = file.startWrite();
      try {
         out.write(docs.toString().getBytes(StandardCharsets.UTF_8));
         file.finishWrite(out);
      } catch (IOException e) {
         file.failWrite(out);
         throw e;
      }
   }
}
