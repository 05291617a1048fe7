/*
 * Runs the activity's device-info send off the UI thread once the accept listener has stored
 * consent.
 */
package app.privacy;

public final class PrivacyFinishRunnable implements Runnable {
   public final PrivacyFragment fragment;

   public PrivacyFinishRunnable(PrivacyFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      fragment.getMainActivity().sendDeviceInfo();
   }
}
