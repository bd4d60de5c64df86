// Stand-in for Brigadier: only what mcjty.lib calls.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
