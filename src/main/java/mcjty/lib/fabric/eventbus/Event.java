package mcjty.lib.fabric.eventbus;

/**
 * Base of everything posted on an {@link IEventBus}. An event that can be canceled says so by
 * overriding {@link #isCancelable()}; once canceled, no later listener sees it.
 */
public class Event {

    private boolean canceled;

    public boolean isCancelable() { return false; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean canceled) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " is not cancelable");
        }
        this.canceled = canceled;
    }
}
