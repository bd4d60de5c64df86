// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public interface IServerDataProvider<T> {
    Identifier getUid();

    void appendServerData(CompoundTag data, T accessor);
}
