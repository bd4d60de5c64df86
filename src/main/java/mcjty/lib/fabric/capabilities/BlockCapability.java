package mcjty.lib.fabric.capabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block capability that is both read ({@link #getCapability}) and exposed ({@link #registerProvider})
 * through the same object. Instances are either created with {@link #createSided}, which backs them with
 * their own Fabric lookup, or are subclasses that override reading and registration.
 */
public class BlockCapability<T, C> {
	private final Identifier name;
	private final Class<T> typeClass;
	/**
	 * The Fabric lookup backing this capability. Set by {@link #createSided}; null for subclasses
	 * that override reading and registration themselves.
	 */
	@Nullable
	private final BlockApiLookup<T, C> lookup;

	/**
	 * Leaves lookup null, so a subclass must override getCapability and registerProvider, or both
	 * throw.
	 */
	protected BlockCapability(Identifier name, Class<T> typeClass) {
		this(name, typeClass, null);
	}

	private BlockCapability(Identifier name, Class<T> typeClass, @Nullable BlockApiLookup<T, C> lookup) {
		this.name = name;
		this.typeClass = typeClass;
		this.lookup = lookup;
	}

	/**
	 * Creates a direction-sensitive capability backed by its own Fabric lookup.
	 */
	public static <T> BlockCapability<T, Direction> createSided(Identifier name, Class<T> typeClass) {
		// Fabric returns one shared lookup per name, so two createSided calls with the same name
		// read and register through the same lookup.
		BlockApiLookup<T, Direction> lookup = BlockApiLookup.get(name, typeClass, Direction.class);
		return new BlockCapability<>(name, typeClass, lookup);
	}

	public Identifier name() {
		return name;
	}

	public Class<T> typeClass() {
		return typeClass;
	}

	@Nullable
	BlockApiLookup<T, C> lookup() {
		return lookup;
	}

	public record Registration(BlockCapability<?, ?> capability, IBlockCapabilityProvider<?, ?> provider, Block block) {
	}

	/**
	 * Copy-on-write lets registrations be appended while registrations() is read elsewhere without
	 * locking. Entries are never removed.
	 */
	private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();

	/**
	 * A snapshot of every (capability, provider, block) registration recorded so far.
	 */
	public static List<Registration> registrations() {
		// An unmodifiable snapshot; registrations made afterwards do not appear in it.
		return List.copyOf(REGISTRATIONS);
	}

	/**
	 * Records one registration per block. Subclasses that override {@link #registerProvider} call this
	 * before registering with their own mechanism.
	 */
	protected final void record(IBlockCapabilityProvider<T, C> provider, Block... blocks) {
		// An empty array records nothing, and a block given twice is recorded twice.
		for (Block block : blocks) {
			REGISTRATIONS.add(new Registration(this, provider, block));
		}
	}

	public void registerProvider(IBlockCapabilityProvider<T, C> provider, Block... blocks) {
		if (lookup == null) {
			throw new IllegalStateException(
					"Cannot register a provider for capability " + name + ": it has no Fabric lookup "
							+ "and does not override registerProvider. A capability that only READS "
							+ "through a Fabric lookup must say how it is EXPOSED, or nothing will ever find it.");
		}
		// Zero blocks would register nothing while looking like a live registration.
		if (blocks.length == 0) {
			throw new IllegalArgumentException(
					"registerProvider(" + name + ") was given no blocks. That registers nothing at all "
							+ "while reading as a live registration.");
		}
		// Recorded before the lookup registration, the same order the overriding subclasses use.
		record(provider, blocks);
		// A null result from the provider means the block exposes nothing on that side.
		lookup.registerForBlocks(provider::getCapability, blocks);
	}

	@Nullable
	public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
		if (lookup == null) {
			throw new UnsupportedOperationException(
					"BlockCapability " + name + " has no lookup and does not override getCapability. "
							+ "Every instance must be either createSided() or an overriding subclass.");
		}
		return lookup.find(level, pos, state, blockEntity, context);
	}

	@Nullable
	public T getCapability(Level level, BlockPos pos, C context) {
		// With null state and block entity, the Fabric lookup fetches both from the level itself.
		return getCapability(level, pos, null, null, context);
	}

	/**
	 * Unlike registerProvider, this path does not call record, so these entries never show up in
	 * registrations().
	 */
	public <B extends BlockEntity> void registerForBlockEntity(BiFunction<B, C, T> provider, BlockEntityType<B> type) {
		if (lookup == null) {
			throw new UnsupportedOperationException(
					"BlockCapability " + name + " delegates to a standard Fabric lookup; register through "
							+ "CapabilityRegistration instead, or hoppers and foreign pipes will never see this block.");
		}
		lookup.registerForBlockEntity(provider::apply, type);
	}

	@Override
	public String toString() {
		return "BlockCapability[" + name + (lookup == null ? ", delegating]" : ", own lookup]");
	}
}
