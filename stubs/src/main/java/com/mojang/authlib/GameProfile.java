// Stand-in for Minecraft: only what mcjty.lib calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
