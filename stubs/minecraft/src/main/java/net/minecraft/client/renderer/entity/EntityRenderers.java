// Stand-in for Minecraft's EntityRenderers: the providers per entity type.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    static {
        // Only five types get providers here; Minecraft registers one for every entity type.
        m_174036_(EntityType.f_20532_, EntityRenderer::new);
        m_174036_(EntityType.f_20552_, EntityRenderer::new);
        m_174036_(EntityType.f_20557_, EntityRenderer::new);
        m_174036_(EntityType.f_20501_, EntityRenderer::new);
        m_174036_(EntityType.f_20470_, context -> new MinecartRenderer<>(context, ModelLayers.f_171198_));
    }

    private EntityRenderers() {
    }

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }
}
