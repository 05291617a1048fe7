// Stand-in for kotlin's LinesSequence: hands on to kotlin.io.TextStreamsKt.lineSequence(reader).
package JHYbzk8fu7M.t4wnPQphuRBM;

import JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V.KfXJhduNgXVDUXz;

import java.io.BufferedReader;
import java.util.Iterator;

public final class zUaq8CBNQm6aDktxsZ6 implements KfXJhduNgXVDUXz<String> {
   private final kotlin.sequences.Sequence<String> lines;

   public zUaq8CBNQm6aDktxsZ6(BufferedReader reader) {
      // Unlike LinesSequence, a second iterator() throws here (constrainOnce).
      lines = kotlin.io.TextStreamsKt.lineSequence(reader);
   }

   @Override
   public Iterator<String> iterator() {
      return lines.iterator();
   }
}
