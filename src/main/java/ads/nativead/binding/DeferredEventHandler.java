package ads.nativead.binding;

import java.util.Map;

/**
 * Schedules a {@link DeferredEventTask} on the dispatcher's executor when the
 * dispatcher accepts the event parameters; otherwise the event is ignored.
 */
public final class DeferredEventHandler implements EventHandler<Object> {

    public final EventDispatcher owner;

    public DeferredEventHandler(EventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object event, Map<String, String> params) {
        // Rejected parameters drop the event, and no task is queued.
        if (!EventDispatcher.accepts(owner, params)) {
            return;
        }
        // The task receives this handler, which gives it access to owner.
        owner.executor.execute(new DeferredEventTask(this));
    }
}
