// Stand-in for TaCZ's TargetMinecartRenderer: a minecart carrying the target model built in code, with the owner's head.
package com.tacz.guns.client.renderer.entity;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.tacz.guns.client.model.bedrock.BedrockCube;
import com.tacz.guns.client.model.bedrock.BedrockModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.InternalAssetLoader;
import com.tacz.guns.entity.TargetMinecart;

import java.util.Optional;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MinecartRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.block.state.BlockState;

public class TargetMinecartRenderer extends MinecartRenderer<TargetMinecart> {
    // Model space is y-down, 1.5 blocks a unit, its origin 20 pixels above the cart floor; heads are placed on their own.
    private static final BedrockModel MODEL = new BedrockModel(
            new BedrockPart("target_upper", 0, 14, 0)
                    .addCube(new BedrockCube(-6, -14, -0.5F, 12, 14, 1, 0, 0, 16, 64, 64))
                    .addChild(new BedrockPart("head", 0, -16, 0).addCube(new BedrockCube(-4, -8, -4, 8, 8, 8, 0, 0, 0, 64, 64)))
                    .addChild(new BedrockPart("head2", 0, -16, 0).addCube(new BedrockCube(-4, -8, -4, 8, 8, 8, 0.5F, 32, 0, 64, 64))));

    public TargetMinecartRenderer(EntityRendererProvider.Context context) {
        super(context, ModelLayers.f_171198_);
    }

    /**
     * Always present here; TaCZ's getModel is empty until the model asset has loaded.
     */
    public static Optional<BedrockModel> getModel() {
        return Optional.of(MODEL);
    }

    @Override
    protected void m_7002_(TargetMinecart cart, float partialTick, BlockState state, PoseStack pose, MultiBufferSource buffers, int light) {
        BedrockPart head = MODEL.getNode("head");
        BedrockPart hat = MODEL.getNode("head2");
        pose.m_85836_();
        pose.m_85837_(0.0, 1.875, 0.0);
        pose.m_85841_(1.5F, 1.5F, 1.5F);
        pose.m_252781_(Axis.f_252393_.m_252977_(180.0F));
        head.visible = false;
        hat.visible = false;
        for (BedrockPart root : MODEL.getShouldRender()) {
            root.render(pose, buffers.m_6299_(RenderType.m_110473_(InternalAssetLoader.TARGET_MINECART_TEXTURE_LOCATION)), light, OverlayTexture.f_118083_);
        }
        head.visible = true;
        hat.visible = true;
        GameProfile owner = cart.getGameProfile();
        if (owner != null) {
            pose.m_85837_(0.0, 1.0, -0.28125);
            // Only the default skin for the owner's UUID is used; TaCZ draws the owner's own skin
            // when the skin manager has it.
            VertexConsumer skin = buffers.m_6299_(RenderType.m_110452_(DefaultPlayerSkin.m_118627_(UUIDUtil.m_235875_(owner))));
            head.render(pose, skin, light, OverlayTexture.f_118083_);
            hat.render(pose, skin, light, OverlayTexture.f_118083_);
        }
        pose.m_85849_();
    }
}
