// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.transfer.v1.context;

import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.item.ItemStack;

// The item in a main slot; what does not fit back into it goes to the overflow.
public interface ContainerItemContext {
    SingleSlotStorage<ItemVariant> getMainSlot();

    long insertOverflow(ItemVariant item, long maxAmount, TransactionContext transaction);

    static ContainerItemContext ofSingleSlot(SingleSlotStorage<ItemVariant> slot) {
        return new Simple(slot, false);
    }

    static ContainerItemContext withConstant(ItemStack stack) {
        return withConstant(ItemVariant.of(stack), stack.getCount());
    }

    // A private copy of the item; overflow is accepted and voided.
    static ContainerItemContext withConstant(ItemVariant variant, long amount) {
        return new Simple(new ConstantSlot(variant, amount), true);
    }

    default ItemVariant getItemVariant() {
        return getMainSlot().getResource();
    }

    default long getAmount() {
        return getMainSlot().getAmount();
    }

    /**
     * Fabric API first rejects a blank item or a negative amount and then tries the context's
     * additional slots before the overflow; this stub does no such check and has no additional
     * slots, so whatever the main slot refuses goes straight to insertOverflow.
     */
    default long insert(ItemVariant item, long maxAmount, TransactionContext transaction) {
        long inserted = getMainSlot().insert(item, maxAmount, transaction);
        return inserted + insertOverflow(item, maxAmount - inserted, transaction);
    }

    default long extract(ItemVariant item, long maxAmount, TransactionContext transaction) {
        return getMainSlot().extract(item, maxAmount, transaction);
    }

    // Swaps up to maxAmount of the current item for the new one, all or nothing per item.
    default long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
        // Fabric API rejects a blank newVariant or a negative maxAmount before opening the nested
        // transaction; this stub does no such check.
        try (Transaction nested = transaction.openNested()) {
            long extracted = extract(getItemVariant(), maxAmount, nested);
            if (insert(newVariant, extracted, nested) == extracted) {
                nested.commit();
                return extracted;
            }
        }
        return 0;
    }

    default <A> A find(ItemApiLookup<A, ContainerItemContext> lookup) {
        return lookup.find(getItemVariant().toStack((int) Math.min(getAmount(), Integer.MAX_VALUE)), this);
    }

    record Simple(SingleSlotStorage<ItemVariant> getMainSlot, boolean voidOverflow) implements ContainerItemContext {
        @Override
        public long insertOverflow(ItemVariant item, long maxAmount, TransactionContext transaction) {
            return voidOverflow ? maxAmount : 0;
        }
    }

    final class ConstantSlot extends SnapshotParticipant<Object[]> implements SingleSlotStorage<ItemVariant> {
        private ItemVariant variant;
        private long amount;

        ConstantSlot(ItemVariant variant, long amount) {
            this.variant = variant;
            this.amount = amount;
        }

        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            if (resource.isBlank() || maxAmount <= 0 || !(variant.isBlank() || amount == 0 || variant.equals(resource))) return 0;
            updateSnapshots(transaction);
            variant = resource;
            amount += maxAmount;
            return maxAmount;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            if (!resource.equals(variant) || maxAmount <= 0 || amount == 0) return 0;
            long taken = Math.min(maxAmount, amount);
            updateSnapshots(transaction);
            amount -= taken;
            return taken;
        }

        @Override
        public boolean isResourceBlank() {
            return variant.isBlank() || amount == 0;
        }

        @Override
        public ItemVariant getResource() {
            return amount == 0 ? ItemVariant.blank() : variant;
        }

        @Override
        public long getAmount() {
            return amount;
        }

        @Override
        public long getCapacity() {
            return Long.MAX_VALUE;
        }

        @Override
        protected Object[] createSnapshot() {
            return new Object[] {variant, amount};
        }

        @Override
        protected void readSnapshot(Object[] snapshot) {
            variant = (ItemVariant) snapshot[0];
            amount = (Long) snapshot[1];
        }
    }
}
