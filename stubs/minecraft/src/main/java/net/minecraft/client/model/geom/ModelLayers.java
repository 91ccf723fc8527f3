// Stand-in for Minecraft's ModelLayers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation f_171198_ = new ModelLayerLocation(new ResourceLocation("minecart"), "main");

    private ModelLayers() {
    }
}
