/*
 * On client setup, registers the target LOD exclusion when the mod with id distanthorizons is
 * loaded. If that integration fails, it logs a warning instead of failing. refreshCacheIfNeeded is
 * meant for repeated calls and asks the exclusion to refresh its render cache once per client
 * level.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhPlayersEntitiesMod;
import com.telnetec.dhpe.client.dh.TargetLodExclusion;
import com.mojang.logging.LogUtils;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TargetLodSetup {
    /**
     * A weak reference lets an unloaded level be collected; the comparison is by identity.
     */
    private static WeakReference<Object> refreshedLevel = new WeakReference<>(null);

    private TargetLodSetup() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        if (ModList.get().isLoaded("distanthorizons")) {
            try {
                TargetLodExclusion.register();
            } catch (RuntimeException | LinkageError error) {
                LogUtils.getLogger().warn("DH target LOD exclusion unavailable", error);
            }
        }
    }

    public static void refreshCacheIfNeeded() {
        Object level = Minecraft.m_91087_().f_91073_;
        // Cleared when no level is loaded, so any later level, even the same object, triggers a
        // new refresh.
        if (level == null) {
            refreshedLevel.clear();
        } else if (refreshedLevel.get() != level && ModList.get().isLoaded("distanthorizons")) {
            try {
                // The level is recorded only when the refresh reports success. A false result
                // makes the next call try again.
                if (TargetLodExclusion.refreshRenderCache()) {
                    refreshedLevel = new WeakReference<>(level);
                    LogUtils.getLogger().info(
                            "DHPE target geometry excluded through DH ignoredRenderBlockCsv; render cache refreshed, terrain data preserved");
                }
            } catch (RuntimeException | LinkageError error) {
                // On failure the level is still recorded, so the warning is logged once per level
                // rather than on every call.
                refreshedLevel = new WeakReference<>(level);
                LogUtils.getLogger().warn("Could not refresh target LOD render cache", error);
            }
        }
    }
}
