// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    Transaction openNested();

    int nestingDepth();

    Transaction getOpenTransaction(int nestingDepth);

    void addCloseCallback(CloseCallback callback);

    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    enum Result {
        ABORTED, COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }
    }
}
