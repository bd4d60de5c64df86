/*
 * An event whose register method passes each menu type and its screen constructor straight to
 * MenuScreens, binding the screen a menu opens on the client.
 */
package mcjty.lib.fabric.client.event;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Register the screen each menu type opens on the client. */
public class RegisterMenuScreensEvent extends Event {

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> factory) {
        MenuScreens.register(menuType, factory);
    }
}
