// Stand-in for Minecraft's MinecartRenderer: the cart's box and then its contents.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.block.state.BlockState;

public class MinecartRenderer<T extends AbstractMinecart> extends EntityRenderer<T> {
    private static final ResourceLocation MINECART_LOCATION = new ResourceLocation("textures/entity/minecart.png");

    /**
     * The model layer is ignored.
     */
    public MinecartRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return MINECART_LOCATION;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        m_7002_(entity, partialTick, entity.m_38178_(), pose, buffers, light);
    }

    /**
     * Draws nothing here; Minecraft renders the cart's display block.
     */
    protected void m_7002_(T entity, float partialTick, BlockState state, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
