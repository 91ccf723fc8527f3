// Stand-in for Minecraft's DefaultPlayerSkin: Steve or Alex by UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118627_(UUID id) {
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 0
                ? "textures/entity/player/wide/steve.png" : "textures/entity/player/slim/alex.png");
    }
}
