// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server.packs.resources;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

// Reads <root>/<namespace>/<path> (root "data" or "assets") from the classpath.
public class ResourceManager {
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    public Optional<Resource> getResource(Identifier id) {
        URL url = loader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>(Comparator.comparing(Identifier::toString));
        try {
            for (URL base : Collections.list(loader().getResources(root))) {
                if (base.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) base.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().filter(e -> !e.isDirectory()).forEach(e -> add(found, e.getName(), directory, filter));
                    }
                } else if (base.getProtocol().equals("file")) {
                    Path dir = Paths.get(base.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(p -> add(found, root + "/" + dir.relativize(p).toString().replace('\\', '/'), directory, filter));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void add(Map<Identifier, Resource> found, String name, String directory, Predicate<Identifier> filter) {
        String[] parts = name.split("/", 3);
        if (parts.length == 3 && parts[0].equals(root) && parts[2].startsWith(directory + "/")) {
            Identifier id = Identifier.fromNamespaceAndPath(parts[1], parts[2]);
            if (filter.test(id)) {
                // If several classpath roots hold the same id, the first one found is kept,
                // whereas Minecraft's ResourceManager returns the copy from the highest-priority
                // resource pack.
                found.putIfAbsent(id, new Resource(loader().getResource(name)));
            }
        }
    }

    private static ClassLoader loader() {
        return Thread.currentThread().getContextClassLoader();
    }
}
