// Stand-in for TaCZ's mod entry point: registers the target block, its block entity, the target minecart and their renderers.
package com.tacz.guns;

import com.tacz.guns.block.entity.TargetBlockEntity;
import com.tacz.guns.client.renderer.block.TargetRenderer;
import com.tacz.guns.client.renderer.entity.TargetMinecartRenderer;
import com.tacz.guns.entity.TargetMinecart;

import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(GunMod.MOD_ID)
public final class GunMod {
    public static final String MOD_ID = "tacz";
    public static final Block TARGET_BLOCK = Registry.m_122961_(BuiltInRegistries.f_256975_, "tacz:target",
            new Block(BlockStateProperties.f_61374_));
    public static final BlockEntityType<TargetBlockEntity> TARGET_BLOCK_ENTITY = Registry.m_122961_(
            BuiltInRegistries.f_257049_, "tacz:target",
            new BlockEntityType<TargetBlockEntity>(TargetBlockEntity::new, Set.of(TARGET_BLOCK), null));
    public static final EntityType<TargetMinecart> TARGET_MINECART = Registry.m_122961_(
            BuiltInRegistries.f_256780_, "tacz:target_minecart",
            new EntityType<TargetMinecart>(TargetMinecart::new, 0.98F, 0.7F, 8));

    public GunMod() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            BlockEntityRenderers.m_173590_(TARGET_BLOCK_ENTITY, TargetRenderer::new);
            EntityRenderers.m_174036_(TARGET_MINECART, TargetMinecartRenderer::new);
        }
    }
}
