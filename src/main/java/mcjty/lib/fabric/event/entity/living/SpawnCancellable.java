package mcjty.lib.fabric.event.entity.living;

/** Implemented on mobs (by mixin): a mob whose spawn was canceled is not added to the world. */
public interface SpawnCancellable {

    boolean mcjtylib$isSpawnCancelled();

    void mcjtylib$setSpawnCancelled(boolean cancel);
}
