// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

// One stack of open transactions per thread; only the innermost one may be closed or nested.
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<List<Transaction>> STACK = ThreadLocal.withInitial(ArrayList::new);
    private final List<Transaction> stack;
    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private boolean closed;

    private Transaction(List<Transaction> stack) {
        this.stack = stack;
        this.depth = stack.size();
        stack.add(this);
    }

    public static Transaction openOuter() {
        if (isOpen()) throw new IllegalStateException("A transaction is already open on this thread");
        return new Transaction(STACK.get());
    }

    public static boolean isOpen() {
        return !STACK.get().isEmpty();
    }

    private void checkInnermost() {
        // Nothing checks the calling thread, so another thread may nest or close this transaction,
        // while Fabric throws when a transaction is used off the thread that opened it.
        if (closed || stack.get(stack.size() - 1) != this) {
            throw new IllegalStateException("Transaction at depth " + depth + " is closed or not the innermost one");
        }
    }

    @Override
    public Transaction openNested() {
        checkInnermost();
        return new Transaction(stack);
    }

    public void commit() {
        close(Result.COMMITTED);
    }

    @Override
    public void close() {
        if (!closed) close(Result.ABORTED);
    }

    private void close(Result result) {
        checkInnermost();
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) {
            closeCallbacks.get(i).onClose(this, result);
        }
        closed = true;
        stack.remove(depth);
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public Transaction getOpenTransaction(int nestingDepth) {
        return stack.get(nestingDepth);
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        if (closed) throw new IllegalStateException("Transaction is closed");
        closeCallbacks.add(callback);
    }
}
