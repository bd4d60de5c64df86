/*
 * Tests the capability layer that bridges this library's item, fluid and energy handlers to
 * Fabric's transfer lookups and Reborn's energy lookups, in both directions. One world, one block
 * entity type and the shared handlers are set up once for the class. init adds a listener for
 * RegisterCapabilitiesEvent on the mod bus and then runs the entrypoint, which posts that event,
 * so every test sees those providers. Tests query through the library's capabilities and through
 * the foreign lookups. They check that the adapters preserve counts, honour simulation and roll
 * back with transactions.
 */
package mcjty.lib.fabric.capabilities;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Iterator;

import mcjty.lib.fabric.McJtyLibFabric;
import mcjty.lib.fabric.energy.IEnergyStorage;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.items.*;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.*;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import team.reborn.energy.api.EnergyStorage;

class CapabilitiesTest {
    /**
     * One world is shared by all tests, and each test places its blocks at its own x so the
     * placements never overlap.
     */
    static final Level LEVEL = new Level(false);
    static final ItemVariant STICK = ItemVariant.of(Items.STICK);

    /**
     * Sets the block's default state at (x, 0, 0) with flag 3 and returns that position for the
     * lookups.
     */
    static BlockPos place(int x, Block b) {
        BlockPos pos = new BlockPos(x, 0, 0);
        LEVEL.setBlock(pos, b.defaultBlockState(), 3);
        return pos;
    }

    // energy kept on the stack
    record E(ItemStack s) implements IEnergyStorage {
        /**
         * Accepts at most the room left below 100. Unless simulating, it writes the new total into
         * DAMAGE. For example, with 80 stored, an offer of 30 yields 20.
         */
        public int receiveEnergy(int n, boolean sim) { int m = Math.min(n, 100 - getEnergyStored()); if (!sim) s.set(DataComponents.DAMAGE, getEnergyStored() + m); return m; }
        /**
         * Takes at most what is stored. With 20 stored, a request for 30 yields 20 and leaves 0.
         */
        public int extractEnergy(int n, boolean sim) { int m = Math.min(n, getEnergyStored()); if (!sim) s.set(DataComponents.DAMAGE, getEnergyStored() - m); return m; }
        /**
         * A stack with no DAMAGE component counts as holding 0.
         */
        public int getEnergyStored() { return s.getOrDefault(DataComponents.DAMAGE, 0); }
        public int getMaxEnergyStored() { return 100; }
        public boolean canExtract() { return true; }
        public boolean canReceive() { return true; }
    }

    /**
     * This two-slot handler is served for the UP side of the test block entity. blockCapabilities
     * inserts sticks into it through Fabric's lookup.
     */
    static final ItemStackHandler ours = new ItemStackHandler(2);
    // one object that is a fluid handler, our energy type and a Reborn storage holding 7
    static final Object multi = Proxy.newProxyInstance(CapabilitiesTest.class.getClassLoader(), new Class<?>[] {IFluidHandler.class, IEnergyStorage.class, EnergyStorage.class},
            (p, m, a) -> switch (m.getName()) { case "equals" -> p == a[0]; case "getAmount" -> 7L; default -> 0; });
    /**
     * The block entity type is valid on dirt only. Its factory returns null because the tests
     * build their block entities directly.
     */
    static final BlockEntityType<BlockEntity> type = new BlockEntityType<>((p, s) -> null, java.util.Set.of(Blocks.DIRT));

    // a dependent mod registers its capabilities when the entrypoint posts the event
    @BeforeAll
    static void init() {
        // The listener has to be added before onInitialize below, since that call is what posts
        // the event.
        Buses.MOD.addListener(RegisterCapabilitiesEvent.class, event -> {
            // Serves the item handler on UP only and null on every other side, which the DOWN
            // lookup in blockCapabilities relies on.
            event.registerBlockEntity(type, (be, d) -> d == Direction.UP ? ours : null);
            event.registerBlockEntityFluid(type, (be, d) -> (IFluidHandler) multi);
            event.registerBlockEntityEnergy(type, (be, d) -> (IEnergyStorage) multi);
            // Diamonds get an energy storage that keeps its charge on their own stack.
            event.registerItem(Capabilities.EnergyStorage.ITEM, (s, c) -> new E(s), Items.DIAMOND);
        });
        new McJtyLibFabric().onInitialize();
    }

    @Test
    void blockCapabilities() {
        // The three block registrations made by the listener are counted once for each kind.
        assertEquals(1, CapabilityRegistration.itemHandlerRegistrations());
        assertEquals(1, CapabilityRegistration.fluidHandlerRegistrations());
        assertEquals(1, CapabilityRegistration.energyRegistrations());
        BlockPos pos = place(1, Blocks.DIRT);
        LEVEL.setBlockEntity(new BlockEntity(type, pos, Blocks.DIRT.defaultBlockState()));
        assertSame(ours, Capabilities.ItemHandler.BLOCK.getCapability(LEVEL, pos, Direction.UP));
        assertNull(Capabilities.ItemHandler.BLOCK.getCapability(LEVEL, pos, Direction.DOWN));
        assertSame(multi, Capabilities.FluidHandler.BLOCK.getCapability(LEVEL, pos, Direction.UP));
        // The result is 7, the proxy's Reborn getAmount, not its own getEnergyStored, which would
        // answer 0. So this lookup reads through the object's Reborn storage view.
        assertEquals(7, Capabilities.EnergyStorage.BLOCK.getCapability(LEVEL, pos, Direction.UP).getEnergyStored());
        // foreign code inserts through Fabric's lookup
        Storage<ItemVariant> seen = ItemStorage.SIDED.find(LEVEL, pos, Direction.UP);
        // Five sticks inserted through Fabric's sided lookup and committed land in slot 0 of ours.
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(5, seen.insert(STICK, 5, tx));
            tx.commit();
        }
        assertEquals(5, ours.getStackInSlot(0).getCount());
        // a foreign storage comes wrapped; each call commits unless simulating
        ContainerItemContext foreign = ContainerItemContext.withConstant(new ItemStack(Items.APPLE, 10));
        // Stone has only a Fabric storage and no provider of ours, so the library lookup wraps
        // that storage in a one-slot StorageItemHandler.
        ItemStorage.SIDED.registerForBlocks((l, p, s, be, d) -> foreign.getMainSlot(), Blocks.STONE);
        IItemHandler wrapped = Capabilities.ItemHandler.BLOCK.getCapability(LEVEL, place(2, Blocks.STONE), Direction.NORTH);
        assertInstanceOf(StorageItemHandler.class, wrapped);
        assertEquals(1, wrapped.getSlots());
        // A simulated insert of 2 apples reports no remainder and a simulated extract of 3 returns
        // 3. Neither changes the 10 held by the context.
        assertTrue(wrapped.insertItem(0, new ItemStack(Items.APPLE, 2), true).isEmpty());
        assertEquals(3, wrapped.extractItem(0, 3, true).getCount());
        assertEquals(10, foreign.getAmount());
        // A real extract commits at once, so the next read sees 7.
        assertEquals(3, wrapped.extractItem(0, 3, false).getCount());
        assertEquals(7, wrapped.getStackInSlot(0).getCount());
    }

    @Test
    void emptyStorageWithoutSlotsTakesInsertsAsAWhole() {
        // held totals what the pile has accepted. The pile lists no views at all.
        long[] held = {0};
        Storage<ItemVariant> pile = new Storage<>() {
            public long insert(ItemVariant r, long max, TransactionContext t) { held[0] += max; return max; }
            public long extract(ItemVariant r, long max, TransactionContext t) { return 0; }
            public Iterator<StorageView<ItemVariant>> iterator() { return Collections.emptyIterator(); }
        };
        StorageItemHandler h = new StorageItemHandler(pile);
        // Even with no views the handler reports one empty slot, so callers still have a slot to
        // insert into.
        assertEquals(1, h.getSlots());
        assertTrue(h.getStackInSlot(0).isEmpty());
        // The whole stack of 5 goes into the pile, so no remainder is returned.
        assertTrue(h.insertItem(0, new ItemStack(Items.DIAMOND, 5), false).isEmpty());
        assertEquals(5, held[0]);
        // Slot 1 is outside the single slot, so the full stack of 5 comes back and held stays at
        // 5.
        assertEquals(5, h.insertItem(1, new ItemStack(Items.DIAMOND, 5), false).getCount());
    }

    @Test
    void createSidedFoundByPositionAndSideAndRefusesNoBlocks() {
        // createSided builds a block capability whose context is the queried side.
        BlockCapability<String, Direction> cap = BlockCapability.createSided(Identifier.fromNamespaceAndPath("t", "sided"), String.class);
        int before = BlockCapability.registrations().size();
        cap.registerProvider((l, p, s, be, d) -> d == Direction.UP ? "up" : null, Blocks.DIRT);
        // Registering a provider adds exactly one entry to the shared registration list.
        assertEquals(before + 1, BlockCapability.registrations().size());
        BlockPos pos = place(3, Blocks.DIRT);
        assertEquals("up", cap.getCapability(LEVEL, pos, Direction.UP));
        assertNull(cap.getCapability(LEVEL, pos, Direction.DOWN));
        // Stone has no provider for this capability, so the lookup returns null.
        assertNull(cap.getCapability(LEVEL, place(4, Blocks.STONE), Direction.UP));
        // A provider given for no blocks at all is rejected.
        assertThrows(IllegalArgumentException.class, () -> cap.registerProvider((l, p, s, be, d) -> "x"));
    }

    @Test
    void itemBeforeGeneralAndEntityFirstNonNull() {
        // The context type is Void, so every lookup below passes null.
        ItemCapability<String, Void> cap = new ItemCapability<>(Identifier.fromNamespaceAndPath("t", "item"), String.class);
        cap.registerProvider((s, c) -> "general");
        // The apple-specific provider answers only for stacks of more than one. Its null falls
        // through to the general provider, as the single apple shows.
        cap.registerForItems((s, c) -> s.getCount() > 1 ? "apple" : null, Items.APPLE);
        assertEquals("apple", cap.getCapability(new ItemStack(Items.APPLE, 2), null));
        assertEquals("general", cap.getCapability(new ItemStack(Items.APPLE), null));
        assertEquals("general", cap.getCapability(new ItemStack(Items.STICK), null));
        // The empty stack gets null even though the general provider answers for any item.
        assertNull(cap.getCapability(ItemStack.EMPTY, null));
        EntityCapability<String, Void> ent = new EntityCapability<>(Identifier.fromNamespaceAndPath("t", "ent"), String.class);
        // Entity providers are tried in registration order. The null from the first is skipped and
        // the first non-null result wins, so "second" is never returned.
        ent.registerProvider((e, c) -> null);
        ent.registerProvider((e, c) -> "first");
        ent.registerProvider((e, c) -> "second");
        assertEquals("first", ent.getCapability(new Entity(LEVEL), null));
    }

    @Test
    void energyItemsAndBlocks() {
        // The diamond provider comes from the event registration in init. Sticks have no provider,
        // so they get null.
        assertInstanceOf(E.class, Capabilities.EnergyStorage.ITEM.getCapability(new ItemStack(Items.DIAMOND), null));
        assertNull(Capabilities.EnergyStorage.ITEM.getCapability(new ItemStack(Items.STICK), null));
        // Reborn's ITEM lookup sees the provider; the charged item is exchanged into the context
        ContainerItemContext ctx = ContainerItemContext.withConstant(new ItemStack(Items.DIAMOND));
        // Reborn's ITEM lookup on a diamond context finds a storage built from the provider
        // registered in init.
        EnergyStorage item = ctx.find(EnergyStorage.ITEM);
        // the same storage, exposed by foreign code on a block, read as ours
        EnergyStorage.SIDED.registerForBlocks((l, p, s, be, d) -> item, Blocks.STONE);
        // The library's block lookup on stone returns its own energy interface over that Reborn
        // storage.
        IEnergyStorage block = Capabilities.EnergyStorage.BLOCK.getCapability(LEVEL, place(5, Blocks.STONE), Direction.UP);
        assertEquals(30, block.receiveEnergy(30, true));
        // The simulated receive left the item empty.
        assertEquals(0, item.getAmount());
        assertEquals(30, block.receiveEnergy(30, false));
        // After receiving 30 and extracting 10, 20 is left. It shows as the damage value of the
        // context's current variant, because each change exchanges the stack in the context.
        assertEquals(10, block.extractEnergy(10, false));
        assertEquals(20, block.getEnergyStored());
        assertEquals(20, ctx.getItemVariant().toStack().getDamageValue());
        // The capacity of 100 is E's maximum, seen through both bridges.
        assertEquals(100, block.getMaxEnergyStored());
        // an item known only to Reborn's lookup is charged and drained in the caller's own stack
        EnergyStorage.ITEM.registerForItems((s, c) -> new ContextItemEnergyStorage(c, E::new), Items.APPLE);
        ItemStack apple = new ItemStack(Items.APPLE);
        // The library's ITEM lookup still finds it, and every change is written into this apple
        // stack itself.
        IEnergyStorage foreign = Capabilities.EnergyStorage.ITEM.getCapability(apple, null);
        assertEquals(30, foreign.receiveEnergy(30, true));
        // A simulated receive leaves no DAMAGE component on the stack.
        assertFalse(apple.has(DataComponents.DAMAGE));
        assertEquals(30, foreign.receiveEnergy(30, false));
        assertEquals(10, foreign.extractEnergy(10, false));
        // Receiving 30 and then extracting 10 leaves 20, and the stack stays a single apple.
        assertEquals(20, apple.getDamageValue());
        assertEquals(1, apple.getCount());
    }

    @Test
    void itemHandlerStorageCommitAndRollback() {
        // H counts content changes and exposes that count as transaction state, so a rollback can
        // restore the counter along with the slots.
        class H extends ItemStackHandler implements ITransactionStateItemHandler {
            int changes;
            H() { super(3); }
            @Override protected void onContentsChanged(int slot) { changes++; }
            public Object captureTransactionState() { return changes; }
            public void restoreTransactionState(Object o) { changes = (Integer) o; }
        }
        H h = new H();
        h.setStackInSlot(0, new ItemStack(Items.STICK, 60));
        h.setStackInSlot(1, new ItemStack(Items.APPLE, 2));
        // The original stack objects are kept to check that a rollback puts back the same
        // instances, not copies.
        ItemStack s0 = h.getStackInSlot(0), s1 = h.getStackInSlot(1);
        // The count already includes the two setStackInSlot calls, so it is the baseline a
        // rollback must return to.
        int changes = h.changes;
        ItemHandlerStorage storage = ItemHandlerStorage.of(h);
        try (Transaction tx = Transaction.openOuter()) {
            try (Transaction nested = tx.openNested()) {
                // Of the 10 sticks, 4 top slot 0 up to 64 and the other 6 go into empty slot 2,
                // since slot 1 holds apples.
                assertEquals(10, storage.insert(STICK, 10, nested));
                nested.commit();
            }
            assertEquals(64, h.getStackInSlot(0).getCount());
            assertEquals(6, h.getStackInSlot(2).getCount());
            // One apple leaves slot 1. The outer transaction then closes without a commit, so
            // everything, including the committed nested insert, rolls back.
            assertEquals(1, storage.extract(ItemVariant.of(Items.APPLE), 1, tx));
            assertEquals(1, h.getStackInSlot(1).getCount());
        }
        assertSame(s0, h.getStackInSlot(0));
        assertSame(s1, h.getStackInSlot(1));
        assertTrue(h.getStackInSlot(2).isEmpty());
        assertEquals(changes, h.changes);
        try (Transaction tx = Transaction.openOuter()) {
            // A request for 100 sticks takes only the 60 present and leaves the apples alone.
            assertEquals(60, storage.extract(STICK, 100, tx));
            tx.commit();
        }
        assertTrue(h.getStackInSlot(0).isEmpty());
        assertEquals(2, h.getStackInSlot(1).getCount());
    }
}
