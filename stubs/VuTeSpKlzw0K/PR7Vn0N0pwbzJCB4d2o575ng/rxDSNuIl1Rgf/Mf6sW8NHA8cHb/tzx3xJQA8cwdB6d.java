// Stand-in for Guava's Verify: verify(expression, template, arg) throws VerifyException when false.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.rxDSNuIl1Rgf.Mf6sW8NHA8cHb;

public final class tzx3xJQA8cwdB6d {
   private tzx3xJQA8cwdB6d() {}

   /** verify: the first "%s" of the template is replaced by arg. */
   public static void bQZNdleOd0mhzpvEexehXa(boolean expression, String template, Object arg) {
      if (!expression) {
         int at = template.indexOf("%s");
         throw new oKpQBnx9z1e(at < 0 ? template + " [" + arg + "]"
               : template.substring(0, at) + arg + template.substring(at + 2));
      }
   }
}
