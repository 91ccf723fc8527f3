/*
 * Draws the add-on's target block and drives its client animation tick, all through reflection. A
 * single lazily built Access holds every class, method and field handle. tick, render and
 * drawModelPart each create it on first use and then share it; the minecart preview also reuses
 * drawModelPart. Rendering first sets a tilt on the target's upper part from the entity's two
 * rotation fields, with the head hidden. It then draws every model root with the target texture,
 * and finally draws the head alone with the owner's skin. All borrowed model state is restored
 * afterwards.
 */
package com.telnetec.dhpe.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Compatibility layer for optional TaCZ target block rendering.
 * <p>
 * TaCZ internals are reached through reflection, so there is no compile-time
 * dependency on TaCZ. Any compatibility failure surfaces as a renderer
 * exception.
 */
final class TaczTargetPreview {
    /**
     * Created on first use by any entry point. If construction throws, this stays null and the
     * next call retries.
     */
    private static Access access;

    private TaczTargetPreview() {
    }

    static boolean supports(BlockEntity target) {
        return NativeRendererCompatibility.isInstance(target, "com.tacz.guns.block.entity.TargetBlockEntity");
    }

    /**
     * Unlike tick and render, this method lets ReflectiveOperationException escape, so its caller
     * wraps the failure in its own message.
     */
    static void drawModelPart(Object part, PoseStack pose, VertexConsumer buffer, int light) throws ReflectiveOperationException {
        if (access == null) {
            access = new Access();
        }
        access.drawPart(part, pose, buffer, light);
    }

    static void tick(BlockEntity target) {
        try {
            if (access == null) {
                access = new Access();
            }
            // clientTick is static, so the receiver is null. The arguments are level, position,
            // block state and the entity, matching the signature looked up in Access.
            access.clientTick.invoke(null, target.m_58904_(), target.m_58899_(), target.m_58900_(), target);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Unsupported TaCZ target animation API", error);
        }
    }

    static void render(BlockEntity target, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        try {
            if (access == null) {
                access = new Access();
            }
            access.render(target, partialTick, pose, buffers, light);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Unsupported TaCZ target model API", error);
        }
    }

    /**
     * Every handle is resolved in the constructor, so a layout mismatch fails before any model
     * field is modified.
     */
    private static final class Access {
        final Method model;
        final Method node;
        final Method roots;
        final Method transform;
        final Method compileCube;
        final Method owner;
        final Method clientTick;
        final Field visible;
        final Field rotation;
        final Field oldRotation;
        final Field currentRotation;
        final Field children;
        final Field cubes;
        final Field illuminated;
        final ResourceLocation texture;

        Access() throws ReflectiveOperationException {
            Class<?> renderer = Class.forName("com.tacz.guns.client.renderer.block.TargetRenderer");
            Class<?> modelType = Class.forName("com.tacz.guns.client.model.bedrock.BedrockModel");
            Class<?> part = Class.forName("com.tacz.guns.client.model.bedrock.BedrockPart");
            Class<?> target = Class.forName("com.tacz.guns.block.entity.TargetBlockEntity");
            clientTick = target.getMethod("clientTick", Level.class, BlockPos.class, BlockState.class, target);
            model = renderer.getMethod("getModel");
            node = modelType.getMethod("getNode", String.class);
            roots = modelType.getMethod("getShouldRender");
            transform = part.getMethod("translateAndRotateAndScale", PoseStack.class);
            // compile takes pose, buffer, light, overlay and four floats; drawPart always passes
            // 1.0 for all four floats.
            compileCube = Class.forName("com.tacz.guns.client.model.bedrock.BedrockCube")
                    .getMethod("compile", PoseStack.Pose.class, VertexConsumer.class, int.class,
                            int.class, float.class, float.class, float.class, float.class);
            children = part.getField("children");
            cubes = part.getField("cubes");
            illuminated = part.getField("illuminated");
            visible = part.getField("visible");
            rotation = part.getField("xRot");
            // oRot and rot are the two entity values from which the tilt angle is computed on each
            // frame.
            oldRotation = target.getField("oRot");
            currentRotation = target.getField("rot");
            owner = target.getMethod("getOwner");
            texture = (ResourceLocation) Class.forName("com.tacz.guns.client.resource.InternalAssetLoader")
                    .getField("TARGET_TEXTURE_LOCATION").get(null);
        }

        void render(BlockEntity target, float partialTick, PoseStack pose, MultiBufferSource buffers, int light)
                throws ReflectiveOperationException {
            // An empty model Optional means nothing is drawn and no state is touched.
            Object value = ((Optional<?>) model.invoke(null)).orElse(null);
            if (value == null) {
                return;
            }
            Object head = node.invoke(value, "head");
            Object upper = node.invoke(value, "target_upper");
            // The head's visibility and the upper part's xRot are saved so the finally block can
            // restore them.
            boolean oldVisible = visible.getBoolean(head);
            float oldAngle = rotation.getFloat(upper);
            // The result of Mth.m_14179_ over partialTick and the two rotation fields, negated. It
            // is converted to radians for the part field, and used unconverted for the head
            // rotation below.
            float angle = -Mth.m_14179_(partialTick, oldRotation.getFloat(target), currentRotation.getFloat(target));
            pose.m_85836_();
            try {
                visible.setBoolean(head, false);
                // Temporarily overwrites the upper part's xRot, which drawPart applies through
                // translateAndRotateAndScale. For example, an angle of -90 is stored as about
                // -1.5708.
                rotation.setFloat(upper, (float) Math.toRadians(angle));
                pose.m_85837_(0.5, 0.225, 0.5);
                // The rotation follows the block state's f_61374_ property: its m_122416_ value
                // times 90. For example, a value of 2 gives 180.
                pose.m_252781_(Axis.f_252392_.m_252977_(target.m_58900_()
                        .m_61143_(BlockStateProperties.f_61374_).m_122416_() * 90));
                pose.m_252781_(Axis.f_252393_.m_252977_(180.0F));
                pose.m_85837_(0.0, -1.275, 0.0125);
                // One body buffer is shared by all roots. The head is skipped here because it was
                // hidden above.
                VertexConsumer body = buffers.m_6299_(RenderType.m_110473_(texture));
                for (Object root : (List<?>) roots.invoke(value)) {
                    drawPart(root, pose, body, light);
                }
                // A null owner skips the skin pass; the head then stays hidden for this frame.
                GameProfile profile = (GameProfile) owner.invoke(target);
                if (profile != null) {
                    // The head is rotated by the same angle as the upper part, so it follows the
                    // tilt.
                    pose.m_85837_(0.0, 1.25, 0.0);
                    pose.m_252781_(Axis.f_252529_.m_252977_(angle));
                    SkinManager skins = Minecraft.m_91087_().m_91109_();
                    Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> info = skins.m_118815_(profile);
                    ResourceLocation skin = info.containsKey(MinecraftProfileTexture.Type.SKIN)
                            ? skins.m_118825_(info.get(MinecraftProfileTexture.Type.SKIN), MinecraftProfileTexture.Type.SKIN)
                            : DefaultPlayerSkin.m_118627_(UUIDUtil.m_235875_(profile));
                    visible.setBoolean(head, true);
                    // The head is made visible just before this draw, because drawPart skips
                    // invisible parts.
                    drawPart(head, pose, buffers.m_6299_(RenderType.m_110452_(skin)), light);
                }
            } finally {
                // Runs even when a reflective call throws, so the model state is left as it was
                // found.
                visible.setBoolean(head, oldVisible);
                rotation.setFloat(upper, oldAngle);
                pose.m_85849_();
            }
        }

        /**
         * Recursively draws a part and its children. An invisible part skips its whole subtree.
         * For an illuminated part, light is replaced by LightTexture.f_173040_, and because the
         * changed value is passed on, its children use it too. Each part applies its transform
         * inside its own pose entry, so transforms do not accumulate across siblings.
         */
        private void drawPart(Object part, PoseStack pose, VertexConsumer buffer, int light) throws ReflectiveOperationException {
            if (!visible.getBoolean(part)) {
                return;
            }
            if (illuminated.getBoolean(part)) {
                light = LightTexture.f_173040_;
            }
            pose.m_85836_();
            try {
                transform.invoke(part, pose);
                // cubes and children are read as plain Iterables. Each cube is compiled against
                // the current pose with overlay f_118083_.
                for (Object cube : (Iterable<?>) cubes.get(part)) {
                    compileCube.invoke(cube, pose.m_85850_(), buffer, light,
                            OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
                }
                for (Object child : (Iterable<?>) children.get(part)) {
                    drawPart(child, pose, buffer, light);
                }
            } finally {
                pose.m_85849_();
            }
        }
    }
}
