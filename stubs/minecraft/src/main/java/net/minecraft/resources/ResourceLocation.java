// Stand-in for Minecraft's ResourceLocation (namespace:path).
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        // A leading colon leaves the namespace empty, so this throws; the game falls back to the
        // default namespace.
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.contains(":") ? id.substring(id.indexOf(':') + 1) : id);
    }

    private static boolean valid(String value, String pattern) {
        return value != null && value.matches(pattern);
    }

    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // Compares the whole text; the game compares paths first, then namespaces.
        return toString().compareTo(other.toString());
    }
}
