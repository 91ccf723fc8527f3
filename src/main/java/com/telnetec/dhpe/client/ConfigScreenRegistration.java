/*
 * Adds two client ways to open DhpeConfigScreen. At client setup on the mod bus it registers a
 * config-screen factory, and on the Forge bus, the default for the nested subscriber, it registers
 * a dhpeconfig client command.
 */
package com.telnetec.dhpe.client;

import com.telnetec.dhpe.DhPlayersEntitiesMod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ConfigScreenRegistration {
    private ConfigScreenRegistration() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // The factory ignores its Minecraft argument and hands the parent on, so closing the
        // screen goes back to that parent.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                        (minecraft, parent) -> new DhpeConfigScreen(parent)));
    }

    @Mod.EventBusSubscriber(modid = DhPlayersEntitiesMod.MODID, value = Dist.CLIENT)
    public static final class Commands {
        @SubscribeEvent
        public static void register(RegisterClientCommandsEvent event) {
            // The command takes no arguments; returning 1 reports one success to the dispatcher.
            event.getDispatcher().register(net.minecraft.commands.Commands.m_82127_("dhpeconfig")
                    .executes(context -> {
                        Minecraft minecraft = Minecraft.m_91087_();
                        // A null parent means closing or saving passes null to m_91152_ instead of
                        // an earlier screen.
                        minecraft.m_6937_(() -> minecraft.m_91152_(new DhpeConfigScreen(null)));
                        return 1;
                    }));
        }
    }
}
