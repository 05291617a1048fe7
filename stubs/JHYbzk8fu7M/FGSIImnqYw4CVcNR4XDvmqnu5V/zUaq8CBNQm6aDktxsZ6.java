// Stand-in for kotlin's ConstrainedOnceSequence: hands on to kotlin.sequences.SequencesKt.constrainOnce.
package JHYbzk8fu7M.FGSIImnqYw4CVcNR4XDvmqnu5V;

import java.util.Iterator;

public final class zUaq8CBNQm6aDktxsZ6<T> implements KfXJhduNgXVDUXz<T> {
   private final kotlin.sequences.Sequence<T> sequence;

   /** The wrapped sequence may be iterated only once; a second iterator() throws IllegalStateException. */
   public zUaq8CBNQm6aDktxsZ6(KfXJhduNgXVDUXz<T> sequence) {
      this.sequence = kotlin.sequences.SequencesKt.constrainOnce(sequence);
   }

   @Override
   public Iterator<T> iterator() {
      return sequence.iterator();
   }
}
