// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        // Returns null where Minecraft throws for a menu built without a type.
        return menuType;
    }
}
