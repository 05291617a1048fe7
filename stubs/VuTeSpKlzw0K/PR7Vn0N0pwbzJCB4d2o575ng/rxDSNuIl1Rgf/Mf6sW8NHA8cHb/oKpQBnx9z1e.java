// Stand-in for Guava's VerifyException: thrown when a verify check fails.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.rxDSNuIl1Rgf.Mf6sW8NHA8cHb;

public class oKpQBnx9z1e extends RuntimeException {
   public oKpQBnx9z1e(String message) {
      super(message);
   }

   public oKpQBnx9z1e(String message, Throwable cause) {
      super(message, cause);
   }
}
