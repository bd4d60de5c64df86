package mcjty.lib.fabric.items;

/**
 * An item handler with state beyond its slots that a transaction rollback must restore too.
 */
public interface ITransactionStateItemHandler {

    /** A snapshot of the extra state, taken when a transaction first changes the handler. */
    Object captureTransactionState();

    /** Puts back the state {@link #captureTransactionState()} returned. */
    void restoreTransactionState(Object state);
}
