// Stand-in for TaCZ's InternalAssetLoader: the built-in texture locations.
package com.tacz.guns.client.resource;

import net.minecraft.resources.ResourceLocation;

public final class InternalAssetLoader {
    public static final ResourceLocation TARGET_TEXTURE_LOCATION = new ResourceLocation("tacz", "textures/block/target.png");
    public static final ResourceLocation TARGET_MINECART_TEXTURE_LOCATION = new ResourceLocation("tacz", "textures/entity/target_minecart.png");
    public static final ResourceLocation ENTITY_EMPTY_TEXTURE = new ResourceLocation("tacz", "textures/entity/empty.png");

    private InternalAssetLoader() {
    }
}
