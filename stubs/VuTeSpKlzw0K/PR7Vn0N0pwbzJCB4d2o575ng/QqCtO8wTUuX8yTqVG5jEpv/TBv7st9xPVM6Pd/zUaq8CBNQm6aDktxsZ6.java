// Stand-in for play-services' Preconditions: checkNotNull with a message.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.TBv7st9xPVM6Pd;

public final class zUaq8CBNQm6aDktxsZ6 {
   private zUaq8CBNQm6aDktxsZ6() {}

   /** checkNotNull. */
   public static <T> T L6N5jHrI5nD4ze6m4cdiLKf(T reference, Object errorMessage) {
      if (reference == null) {
         throw new NullPointerException(String.valueOf(errorMessage));
      }
      return reference;
   }
}
