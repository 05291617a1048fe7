package app.lib.remote.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The remote service's binder interface, AIDL style.
 */
public interface RemoteService extends IInterface {

    abstract class Stub extends Binder implements RemoteService {
        public static final String DESCRIPTOR = "app.lib.remote.core.ipc.RemoteService";

        /**
         * The service behind the binder: the local object when it lives in this process, else a
         * proxy for the binder; null for a null binder.
         */
        public static RemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            return () -> binder;
        }
    }
}
