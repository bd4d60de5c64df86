// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    @SuppressWarnings("unchecked")
    static <T> Class<Storage<T>> asClass() {
        return (Class<Storage<T>>) (Object) Storage.class;
    }

    default boolean supportsInsertion() {
        return true;
    }

    long insert(T resource, long maxAmount, TransactionContext transaction);

    default boolean supportsExtraction() {
        return true;
    }

    long extract(T resource, long maxAmount, TransactionContext transaction);

    /**
     * Fabric API filters lazily each time the result is iterated; this stub copies the non-empty
     * views into a list once, when called.
     */
    default Iterable<StorageView<T>> nonEmptyViews() {
        List<StorageView<T>> views = new ArrayList<>();
        for (StorageView<T> v : this) {
            if (!v.isResourceBlank() && v.getAmount() > 0) views.add(v);
        }
        return views;
    }
}
