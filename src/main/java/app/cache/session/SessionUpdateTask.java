/*
 * Runnable that writes a session id into the manager's SessionState when run: with no token it
 * calls update with the id and null, otherwise it verifies the state and sets currentId.
 */
package app.cache.session;

public final class SessionUpdateTask implements Runnable {
    public final SessionListener listener;
    public final String token;
    public final String sessionId;
    public final String label;
    public final long time;

    public SessionUpdateTask(SessionListener listener, String token, String sessionId, String label, long time) {
        this.listener = listener;
        this.token = token;
        this.sessionId = sessionId;
        this.label = label;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A null token takes the update path and skips verifyState and the lock.
        if (this.token == null) {
            this.listener.manager.components.getSessionState().update(this.sessionId, null);
            return;
        }
        final SessionState state = this.listener.manager.components.getSessionState();
        final String id = this.sessionId;
        state.verifyState();
        // Locking on the state object keeps the currentId read and write together for other code
        // synchronizing on it.
        synchronized (state) {
            String current = state.currentId;
            if (current != null) {
                current.equals(id);
            }
            // The id replaces any previous value, matching or not.
            state.currentId = id;
        }
    }
}
