// Stand-in for Minecraft's ResourceManager: assets/<namespace>/<path> on the class path.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager implements ResourceProvider {
    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        // Searches the class path only, not loaded packs.
        URL url = ResourceManager.class.getClassLoader()
                .getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
