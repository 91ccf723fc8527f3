// Stand-in for Minecraft's EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // Builds each renderer lazily on first use; Minecraft builds them all at resource reload
        // and picks player renderers by skin model.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> {
            EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(type);
            Minecraft minecraft = Minecraft.m_91087_();
            return provider == null ? null : provider.m_174009_(new EntityRendererProvider.Context(this,
                    minecraft.m_91291_(), minecraft.m_91289_(), minecraft.f_91063_.f_109055_, minecraft.m_91098_(),
                    minecraft.m_167973_(), minecraft.f_91062_));
        });
    }

    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double x, double y, double z) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        return renderer != null && renderer.m_5523_(entity, frustum, x, y, z);
    }

    /**
     * Only translates and renders; Minecraft also draws shadows, fire and hitboxes and applies the
     * renderer's offset.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            throw new IllegalStateException("No renderer for " + entity.m_6095_());
        }
        pose.m_85836_();
        try {
            pose.m_85837_(x, y, z);
            renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        } finally {
            pose.m_85849_();
        }
    }
}
