// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class Identifier {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        // Both patterns need at least one character, so an empty namespace or path throws here
        // though Minecraft accepts them, and Minecraft throws its own identifier exception, not
        // IllegalArgumentException.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 1 ? withDefaultNamespace(text.substring(colon + 1)) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) { return read(text).result().orElse(null); }

    public static DataResult<Identifier> read(String text) {
        try {
            return DataResult.success(parse(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(e::getMessage);
        }
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    public String toLanguageKey(String prefix) { return prefix + "." + namespace + "." + path; }

    public Identifier withPath(String newPath) { return new Identifier(namespace, newPath); }

    public boolean equals(Object o) { return o instanceof Identifier i && namespace.equals(i.namespace) && path.equals(i.path); }

    public int hashCode() { return toString().hashCode(); }

    public String toString() { return namespace + ":" + path; }
}
