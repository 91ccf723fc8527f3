// Stand-in for Minecraft's BlockEntityRenderers: chests and signs have renderers, drawn as their box.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    static {
        // Only chests and signs get renderers, each drawn as a single box with no lid, text or
        // animation, whereas Minecraft registers many more types with full models.
        m_173590_(BlockEntityType.f_58918_, context -> box("textures/entity/chest/normal.png", new ModelPart(1 / 16F, 0, 1 / 16F, 15 / 16F, 14 / 16F, 15 / 16F)));
        m_173590_(BlockEntityType.f_58924_, context -> box("textures/entity/signs/oak.png", new ModelPart(0, 0.5F, 7 / 16F, 1, 1, 9 / 16F)));
    }

    private BlockEntityRenderers() {
    }

    public static <T extends BlockEntity> void m_173590_(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    private static <T extends BlockEntity> BlockEntityRenderer<T> box(String texture, ModelPart part) {
        RenderType type = RenderType.m_110452_(new ResourceLocation(texture));
        return (blockEntity, partialTick, pose, buffers, light, overlay) -> part.m_104301_(pose, buffers.m_6299_(type), light, overlay);
    }
}
