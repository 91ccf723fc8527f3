/*
 * Draws the add-on's target minecart by reusing the vanilla minecart renderer, with the add-on's
 * model reached through reflection. supports() checks the entity's class by name. render() lazily
 * builds one shared renderer from the client's current resources and draws the entity at the given
 * offset. The overridden hook that receives a block state draws the model roots with the target
 * texture, keeping the two head nodes hidden. When the cart has an owner profile, it then draws
 * only those heads with the owner's skin. Reflection failures are rethrown as
 * IllegalStateException.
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
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MinecartRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.block.state.BlockState;

/** Isolated optional-API surface for TaCZ's native target minecart. */
final class TaczMinecartPreview extends MinecartRenderer<AbstractMinecart> {
    /**
     * Created on the first render call and reused afterwards. It keeps the context resources that
     * existed when it was built. If construction throws, this stays null and the next call tries
     * again.
     */
    private static TaczMinecartPreview instance;
    /**
     * All handles are resolved once in the constructor. A missing class or member aborts
     * construction with a ReflectiveOperationException, which render() wraps.
     */
    private final Method model;
    private final Method node;
    private final Method roots;
    private final Method profile;
    private final Field visible;
    /**
     * texture is applied to the model roots, while empty is what the entity texture method
     * returns.
     */
    private final ResourceLocation texture;
    private final ResourceLocation empty;

    static boolean supports(Entity entity) {
        return NativeRendererCompatibility.isInstance(entity, "com.tacz.guns.entity.TargetMinecart");
    }

    private TaczMinecartPreview(EntityRendererProvider.Context context) throws ReflectiveOperationException {
        super(context, ModelLayers.f_171198_);
        // getModel is invoked later with a null receiver, so it must be static. It returns an
        // Optional of the model.
        model = Class.forName("com.tacz.guns.client.renderer.entity.TargetMinecartRenderer").getMethod("getModel");
        Class<?> modelType = Class.forName("com.tacz.guns.client.model.bedrock.BedrockModel");
        node = modelType.getMethod("getNode", String.class);
        roots = modelType.getMethod("getShouldRender");
        visible = Class.forName("com.tacz.guns.client.model.bedrock.BedrockPart").getField("visible");
        profile = Class.forName("com.tacz.guns.entity.TargetMinecart").getMethod("getGameProfile");
        Class<?> assets = Class.forName("com.tacz.guns.client.resource.InternalAssetLoader");
        // Both static fields are read with a null receiver.
        texture = (ResourceLocation) assets.getField("TARGET_MINECART_TEXTURE_LOCATION").get(null);
        empty = (ResourceLocation) assets.getField("ENTITY_EMPTY_TEXTURE").get(null);
    }

    static void render(Entity entity, double x, double y, double z, float yaw,
                       float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (instance == null) {
                instance = new TaczMinecartPreview(new EntityRendererProvider.Context(
                        mc.m_91290_(), mc.m_91291_(), mc.m_91289_(), mc.f_91063_.f_109055_,
                        mc.m_91098_(), mc.m_167973_(), mc.f_91062_));
            }
            // Paired with the call in the finally block, so the caller's pose is left as it was
            // even if drawing throws.
            pose.m_85836_();
            try {
                pose.m_85837_(x, y, z);
                // The cast relies on supports() having been checked. Any other entity type raises
                // a ClassCastException, which is not caught here.
                instance.m_7392_((AbstractMinecart) entity, yaw, partialTick, pose, buffers, light);
            } finally {
                pose.m_85849_();
            }
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Unsupported TaCZ target minecart renderer", error);
        }
    }

    /**
     * The base renderer receives the add-on's empty texture; the target model is textured
     * separately in the hook below.
     */
    @Override public ResourceLocation m_5478_(AbstractMinecart entity) {
        return empty;
    }

    @Override protected void m_7002_(AbstractMinecart entity, float partialTick, BlockState state,
                                     PoseStack pose, MultiBufferSource buffers, int light) {
        try {
            // An empty model Optional means there is nothing to draw, so the hook returns before
            // touching any node or flag.
            Object value = ((Optional<?>) model.invoke(null)).orElse(null);
            if (value == null) {
                return;
            }
            Object head = node.invoke(value, "head");
            Object head2 = node.invoke(value, "head2");
            // The original visibility flags are saved so the finally block can put them back after
            // drawing.
            boolean first = visible.getBoolean(head);
            boolean second = visible.getBoolean(head2);
            pose.m_85836_();
            try {
                // Both heads are hidden during the root pass, so they are not drawn with the body
                // texture. They are drawn only in the owner step below, with a skin.
                visible.setBoolean(head, false);
                visible.setBoolean(head2, false);
                pose.m_85837_(0.5, 1.875, 0.5);
                pose.m_85841_(1.5F, 1.5F, 1.5F);
                pose.m_252781_(Axis.f_252393_.m_252977_(180.0F));
                pose.m_252781_(Axis.f_252392_.m_252977_(90.0F));
                // Each root goes through drawModelPart, which returns early for invisible parts.
                // That keeps the hidden heads and their children out of this pass.
                for (Object root : (List<?>) roots.invoke(value)) {
                    TaczTargetPreview.drawModelPart(root, pose,
                            buffers.m_6299_(RenderType.m_110473_(texture)), light);
                }
                // A null profile skips the head drawing entirely.
                GameProfile owner = (GameProfile) profile.invoke(entity);
                if (owner != null) {
                    pose.m_85837_(0.0, 1.0, -0.28125);
                    SkinManager skins = Minecraft.m_91087_().m_91109_();
                    Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> info = skins.m_118815_(owner);
                    // Uses the skin texture from the profile when the skin manager reports one.
                    // Otherwise it uses the default skin for the profile's UUID.
                    ResourceLocation skin = info.containsKey(MinecraftProfileTexture.Type.SKIN)
                            ? skins.m_118825_(info.get(MinecraftProfileTexture.Type.SKIN), MinecraftProfileTexture.Type.SKIN)
                            : DefaultPlayerSkin.m_118627_(UUIDUtil.m_235875_(owner));
                    // The head must be visible at the moment of drawing, because drawModelPart
                    // skips invisible parts.
                    visible.setBoolean(head, true);
                    VertexConsumer buffer = buffers.m_6299_(RenderType.m_110452_(skin));
                    TaczTargetPreview.drawModelPart(head, pose, buffer, light);
                    visible.setBoolean(head2, true);
                    // Shifts head2 by 0.01 relative to head, and draws it into the same skin
                    // buffer.
                    pose.m_85837_(0.0, 0.0, 0.01);
                    TaczTargetPreview.drawModelPart(head2, pose, buffer, light);
                }
            } finally {
                // Restoring here leaves the model's flags as they were found, whichever way the
                // block exits.
                visible.setBoolean(head, first);
                visible.setBoolean(head2, second);
                pose.m_85849_();
            }
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("TaCZ minecart model failed", error);
        }
    }
}
