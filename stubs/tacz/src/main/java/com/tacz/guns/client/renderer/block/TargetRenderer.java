// Stand-in for TaCZ's TargetRenderer: the target model built in code, drawn standing on its facing with the owner's head.
package com.tacz.guns.client.renderer.block;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.tacz.guns.block.entity.TargetBlockEntity;
import com.tacz.guns.client.model.bedrock.BedrockCube;
import com.tacz.guns.client.model.bedrock.BedrockModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.InternalAssetLoader;

import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class TargetRenderer implements BlockEntityRenderer<TargetBlockEntity> {
    // Model space is y-down with its origin 24 pixels above the block's floor; the board hinges 4 pixels up.
    private static final BedrockModel MODEL = new BedrockModel(
            new BedrockPart("base", 0, 24, 0).addCube(new BedrockCube(-7, -4, -3, 14, 4, 6, 0, 0, 0, 64, 64)),
            new BedrockPart("target_upper", 0, 20, 0)
                    .addCube(new BedrockCube(-6, -12, -0.5F, 12, 12, 1, 0, 0, 16, 64, 64))
                    .addChild(new BedrockPart("head", 0, -12, 0).addCube(new BedrockCube(-4, -8, -4, 8, 8, 8, 0, 0, 0, 64, 64))));

    public TargetRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Always present here; TaCZ's getModel is empty until the model asset has loaded.
     */
    public static Optional<BedrockModel> getModel() {
        return Optional.of(MODEL);
    }

    @Override
    public void m_6922_(TargetBlockEntity target, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BedrockPart upper = MODEL.getNode("target_upper");
        BedrockPart head = MODEL.getNode("head");
        upper.xRot = (float) Math.toRadians(-Mth.m_14179_(partialTick, target.oRot, target.rot));
        pose.m_85836_();
        pose.m_85837_(0.5, 1.5, 0.5);
        pose.m_252781_(Axis.f_252392_.m_252977_(target.m_58900_().m_61143_(BlockStateProperties.f_61374_).m_122416_() * 90));
        pose.m_252781_(Axis.f_252393_.m_252977_(180.0F));
        head.visible = false;
        for (BedrockPart root : MODEL.getShouldRender()) {
            root.render(pose, buffers.m_6299_(RenderType.m_110473_(InternalAssetLoader.TARGET_TEXTURE_LOCATION)), light, overlay);
        }
        GameProfile owner = target.getOwner();
        if (owner != null) {
            upper.translateAndRotateAndScale(pose);
            head.visible = true;
            // Only the default skin for the owner's UUID is used; TaCZ draws the owner's own skin
            // when the skin manager has it.
            VertexConsumer skin = buffers.m_6299_(RenderType.m_110452_(DefaultPlayerSkin.m_118627_(UUIDUtil.m_235875_(owner))));
            head.render(pose, skin, light, overlay);
        }
        head.visible = true;
        upper.xRot = 0.0F;
        pose.m_85849_();
    }
}
