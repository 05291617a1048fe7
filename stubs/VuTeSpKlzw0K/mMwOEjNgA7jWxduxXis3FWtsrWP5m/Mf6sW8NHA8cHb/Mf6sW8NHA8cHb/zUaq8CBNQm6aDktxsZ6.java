// Stand-in for an R8 outline helper: new StringBuilder().append(s).
package VuTeSpKlzw0K.mMwOEjNgA7jWxduxXis3FWtsrWP5m.Mf6sW8NHA8cHb.Mf6sW8NHA8cHb;

public final class zUaq8CBNQm6aDktxsZ6 {
   private zUaq8CBNQm6aDktxsZ6() {}

   public static StringBuilder G7pLGnlYitkyQsvQvZyKy7ldL0X(String s) {
      return new StringBuilder().append(s);
   }
}
