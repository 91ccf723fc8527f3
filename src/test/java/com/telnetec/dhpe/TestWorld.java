/*
 * A shared test fixture. minecraft() creates one client and loads the mod at most once per JVM.
 * Each new TestWorld builds its own server, overworld, handshaken connection, a joined player
 * named Local and a matching client level and player. The constructor first clears the client's
 * level, player and screen and ticks once, posts a server stopping event, and reloads both configs
 * from deleted files, so earlier tests leave no state behind. Tests then join players, spawn
 * entities, tick both sides together, capture one frame's batches and read the packets the Local
 * connection received.
 */
package com.telnetec.dhpe;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.seibel.distanthorizons.forge.ForgeMain;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Batch;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkRegistry;

/** The mod loaded once per JVM as Forge loads it; a fresh server, client world and default config per test. */
public final class TestWorld {
    /**
     * Static, so the client commands registered during the single mod load stay available to every
     * test.
     */
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    /**
     * Captures the texture between "texture[" and the next "]" in a distant-model render type's
     * string; for example
     * "dhplayersentities_distant_model:[texture[minecraft:textures/entity/cow/cow.png]" yields
     * "minecraft:textures/entity/cow/cow.png".
     */
    private static final Pattern DISTANT_TEXTURE = Pattern.compile("dhplayersentities_distant_model:\\[texture\\[([^\\]]+)]");
    private static Minecraft minecraft;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.m_129880_(Level.f_46428_);
    public final Connection connection = new Connection();
    public final ServerPlayer local;
    public final ClientLevel clientLevel = new ClientLevel(Level.f_46428_);
    public final LocalPlayer clientPlayer;

    /**
     * The field initialisers have already created the server, overworld, connection and client
     * level before this body runs.
     */
    public TestWorld() {
        Minecraft client = minecraft();
        // The level, player and screen left by an earlier test are cleared and the client ticked
        // once, so state kept on the client is dropped before the new world is installed.
        client.f_91073_ = null;
        client.f_91074_ = null;
        client.f_91080_ = null;
        client.m_91398_();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        new ForgeMain();
        // Both configs are reloaded from deleted files, so values set by an earlier test through
        // config() are not carried over.
        resetConfig("common", DhpeConfig.COMMON_SPEC);
        resetConfig("client", DhpeConfig.CLIENT_SPEC);
        // Only the Local player's connection is handshaken; players added through the public join
        // get a connection without the mod's channel.
        NetworkRegistry.handshake(connection, NetworkRegistry.channels().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, channel -> channel.getValue().version())));
        local = join(connection, "Local", 0, 64, 0);
        server.m_130011_();
        // The client player reuses Local's profile and position, so both sides describe the same
        // viewer.
        clientPlayer = new LocalPlayer(clientLevel, local.m_36316_());
        clientPlayer.m_6034_(0, 64, 0);
        clientLevel.m_7967_(clientPlayer);
        client.f_91073_ = clientLevel;
        client.f_91074_ = clientPlayer;
    }

    /**
     * Only the first call creates the client and loads the mod; later calls return the same
     * instance.
     */
    public static Minecraft minecraft() {
        if (minecraft == null) {
            minecraft = new Minecraft(320, 240);
            ModLoader.get().loadMods();
            ModLoader.get().postEvent(new FMLClientSetupEvent());
            ModLoader.get().postEvent(new RegisterShadersEvent(minecraft.m_91098_()));
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
        }
        return minecraft;
    }

    /**
     * Deleting first means no value saved by an earlier test can be read back by load.
     */
    private static void resetConfig(String type, ForgeConfigSpec spec) {
        Path file = Path.of("config", "dhplayersentities-" + type + ".toml").toAbsolutePath();
        try {
            Files.deleteIfExists(file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        spec.load(file);
    }

    /** Sets one of DhpeConfig's private config values, as editing its file would. */
    @SuppressWarnings("unchecked")
    public static void config(String field, Object value) {
        try {
            var declared = DhpeConfig.class.getDeclaredField(field);
            declared.setAccessible(true);
            ((ForgeConfigSpec.ConfigValue<Object>) declared.get(null)).set(value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** A player whose client does not have the mod's channel. */
    public ServerPlayer join(String name, double x, double y, double z) {
        return join(new Connection(), name, x, y, z);
    }

    /**
     * The connection decides whether this player's client has the mod's channel.
     */
    private ServerPlayer join(Connection with, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        player.m_6034_(x, y, z);
        server.m_6846_().m_11261_(with, player);
        return player;
    }

    /**
     * The entity is added to its own level, so the same helper serves server and client entities.
     */
    public <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.m_6034_(x, y, z);
        entity.m_9236_().m_7967_(entity);
        return entity;
    }

    /**
     * Each step runs one server tick and then one client tick.
     */
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.m_5705_(() -> true);
            minecraft.m_91398_();
        }
    }

    /**
     * DRAWN is cleared first and copied afterwards, so a later frame cannot change the returned
     * list.
     */
    public List<Batch> frame() {
        MultiBufferSource.BufferSource.DRAWN.clear();
        minecraft.f_91063_.m_109089_(1.0F, System.nanoTime(), new PoseStack());
        return List.copyOf(MultiBufferSource.BufferSource.DRAWN);
    }

    /** The textures drawn this frame through the distant-model render type. */
    public List<String> distantTextures() {
        return frame().stream().map(batch -> DISTANT_TEXTURE.matcher(batch.type().toString()))
                .filter(Matcher::find).map(matcher -> matcher.group(1)).toList();
    }

    /**
     * Only the Local connection's packets are searched.
     */
    public <T> List<T> received(Class<T> type) {
        return connection.received.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
