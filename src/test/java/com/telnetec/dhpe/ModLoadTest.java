/*
 * Checks that loading the mod writes both config files with their defaults, and registers the
 * distant_visuals channel with exactly three packet types in a fixed order.
 */
package com.telnetec.dhpe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnetec.dhpe.network.DistantBlockEntitySnapshotPacket;
import com.telnetec.dhpe.network.DistantEntitySnapshotPacket;
import com.telnetec.dhpe.network.DistantPlayerSnapshotPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loadingMakesBothConfigsAndTheChannelWithItsThreePackets() throws Exception {
        Path common = Path.of("config", "dhplayersentities-common.toml");
        Path client = Path.of("config", "dhplayersentities-client.toml");
        // The files are deleted only before the first load, because TestWorld.minecraft loads the
        // mods once per JVM; after that, nothing would write them again.
        if (Minecraft.m_91087_() == null) {
            Files.deleteIfExists(common);
            Files.deleteIfExists(client);
        }
        TestWorld.minecraft();
        assertTrue(Files.readString(common).contains("maximumPlayers = 128")
                && Files.readString(client).contains("depthBias = 2.0E-6"));
        // List.copyOf keeps the key order, so the assertion also checks the order in which the
        // packets were registered.
        assertEquals(List.of(DistantPlayerSnapshotPacket.class, DistantEntitySnapshotPacket.class,
                DistantBlockEntitySnapshotPacket.class), List.copyOf(NetworkRegistry.channels()
                .get(new ResourceLocation("dhplayersentities", "distant_visuals")).messages().keySet()));
    }
}
