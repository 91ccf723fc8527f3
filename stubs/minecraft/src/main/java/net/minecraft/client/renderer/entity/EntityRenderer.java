// Stand-in for Minecraft's EntityRenderer: the entity's box in an entity render type with its texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) {
        return frustum.m_113029_(entity.m_20191_().m_82400_(0.5D));
    }

    /**
     * Abstract in Minecraft; here players use their skin and other types textures/entity/<id>.png.
     */
    public ResourceLocation m_5478_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return player.m_108560_();
        }
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return new ResourceLocation(type.m_135827_(), "textures/entity/" + type.m_135815_() + ".png");
    }

    /**
     * Draws a box and posts the living and player Post events, which Forge posts from
     * LivingEntityRenderer and PlayerRenderer; Minecraft's base method draws only the name tag.
     */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        float width = entity.m_6095_().m_20678_();
        float height = entity.m_6095_().m_20679_();
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        new ModelPart(-width / 2, 0, -width / 2, width / 2, height, width / 2)
                .m_104301_(pose, buffers.m_6299_(RenderType.m_110452_(m_5478_(entity))), light, OverlayTexture.f_118083_);
        pose.m_85849_();
        if (entity instanceof LivingEntity living) {
            MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living));
        }
        if (entity instanceof Player player) {
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player));
        }
    }
}
