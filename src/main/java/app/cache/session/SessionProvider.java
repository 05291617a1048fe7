/*
 * Exposes one shared instance whose get returns the session from DataModule's session holder,
 * after touching SessionRegistry so its static setup runs first.
 */
package app.cache.session;

import app.cache.session.internal.data.data.DataModule;
import app.cache.session.internal.data.data.SessionHolder;

import java.util.List;

public final class SessionProvider implements InstanceProvider {
    public static final InstanceProvider INSTANCE;

    @Override
    public final Object get() {
        // Reading the field makes sure SessionRegistry is initialized before the lookup
        final List entries = SessionRegistry.ENTRIES;
        return ((SessionHolder) DataModule.SESSION_HOLDER.get()).getSession();
    }

    static {
        // Built in the static initializer, so INSTANCE is set before any caller can read it.
        SessionProvider sessionProvider = new SessionProvider();
        INSTANCE = sessionProvider;
    }
}
