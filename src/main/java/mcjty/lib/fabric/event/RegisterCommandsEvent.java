/*
 * An event carrying what a command-registration listener needs: the dispatcher to add commands to,
 * which command selection is being built, and the build context used by registry-backed argument
 * types.
 */
package mcjty.lib.fabric.event;

import com.mojang.brigadier.CommandDispatcher;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** Posted on the GAME bus when the server's commands are registered. */
public class RegisterCommandsEvent extends Event {

    private final CommandDispatcher<CommandSourceStack> dispatcher;
    private final Commands.CommandSelection selection;
    private final CommandBuildContext buildContext;

    /**
     * All three values are fixed at construction and exposed only through getters; the class does
     * not override isCancelable.
     */
    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection selection,
                                 CommandBuildContext buildContext) {
        this.dispatcher = dispatcher;
        this.selection = selection;
        this.buildContext = buildContext;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public Commands.CommandSelection getCommandSelection() { return selection; }

    public CommandBuildContext getBuildContext() { return buildContext; }
}
