/*
 * Mod entry point that Forge constructs at load time; it registers the common and client config
 * specs from DhpeConfig and then calls LongRangeVisualNetwork.register().
 */
package com.telnetec.dhpe;

import com.telnetec.dhpe.network.LongRangeVisualNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(DhPlayersEntitiesMod.MODID)
public final class DhPlayersEntitiesMod {
    public static final String MODID = "dhplayersentities";

    public DhPlayersEntitiesMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DhpeConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, DhpeConfig.CLIENT_SPEC);
        LongRangeVisualNetwork.register();
    }
}
