/*
 * Runs the mod end to end from main. It loads the mods and posts the client setup, shader and
 * client-command events, then builds a server with three players, a boat, animals and block
 * entities in chunk 31,31. It alternates server and client ticks for 40 frames and prints each
 * frame's drawn batches. It then summarises the packets on Dev's connection, prints Distant
 * Horizons LOD data for two block states, and walks the config screen through Cancel, a rejected
 * number and a Save. Last, it unloads the chunk and shows which block entities are still
 * published.
 */
package com.telnetec.dhpe.example;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.seibel.distanthorizons.core.config.Config;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.BlockStateWrapper;
import com.tacz.guns.GunMod;
import com.tacz.guns.block.entity.TargetBlockEntity;
import com.tacz.guns.entity.TargetMinecart;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkRegistry;

/** Does Forge's and Minecraft's part on the stand-ins: loads the mod, runs a small world and prints what happened. */
public final class ExampleHost {
    /**
     * No instances; everything runs from the static main and its helpers.
     */
    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft(854, 480);
        // Loading the mods writes both config files; if either were missing, Files.size below
        // would throw NoSuchFileException and stop the run.
        ModLoader.get().loadMods();
        for (String type : List.of("common", "client")) {
            Path file = Path.of("config", "dhplayersentities-" + type + ".toml").toAbsolutePath();
            System.out.println("config loaded: " + file + " (" + Files.size(file) + " bytes)");
        }
        // These events go in the same order TestWorld.minecraft uses, and the dispatcher collects
        // the client commands so dhpeconfig can be executed later.
        ModLoader.get().postEvent(new FMLClientSetupEvent());
        ModLoader.get().postEvent(new RegisterShadersEvent(minecraft.m_91098_()));
        CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));

        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        GameProfile dev = new GameProfile(UUID.randomUUID(), "Dev");
        Connection connection = new Connection();
        // Only this first connection is handshaken, with every registered channel at its own
        // version, so Dev's connection is the one whose received packets are summarised later;
        // Alex and Steve join on fresh connections without the mod's channel.
        NetworkRegistry.handshake(connection, NetworkRegistry.channels().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, channel -> channel.getValue().version())));
        // Dev stands at the origin, so Alex is 400 blocks away and Steve is at 600,100, well
        // outside the normal view of Dev.
        join(server, connection, dev, 0, 64, 0);
        join(server, new Connection(), new GameProfile(UUID.randomUUID(), "Alex"), 400, 64, 0);
        ServerPlayer steve = join(server, new Connection(), new GameProfile(UUID.randomUUID(), "Steve"), 600, 64, 100);
        // The boat sits half a block under Steve's position and is passed to Steve's m_7998_ call.
        Boat boat = spawn(overworld, new Boat(overworld, 600, 63.5, 100));
        boat.m_28464_(Boat.Type.SPRUCE);
        steve.m_7998_(boat, true);
        // The entities lie 250 to 350 blocks from Dev; spawn returns the entity itself, so calls
        // like m_6863_ and setGameProfile chain onto it.
        spawn(overworld, EntityType.f_20557_.m_20615_(overworld), 300, 64, 50).m_6863_(true);
        spawn(overworld, EntityType.f_20557_.m_20615_(overworld), 310, 64, 40);
        spawn(overworld, EntityType.f_20501_.m_20615_(overworld), 350, 64, -40);
        spawn(overworld, EntityType.f_20470_.m_20615_(overworld), 250, 64, 20);
        spawn(overworld, GunMod.TARGET_MINECART.m_20615_(overworld), 260, 64, -30).setGameProfile(dev);

        // Chunk 31,31 spans blocks 496 to 511 on x and z, so the chests at 500 and 506, the target
        // at 508,504 and the later sign at 502 all fall inside it.
        LevelChunk chunk = overworld.m_6325_(31, 31);
        overworld.m_46597_(new BlockPos(500, 64, 500), Blocks.f_50087_.m_49966_());
        overworld.m_46597_(new BlockPos(506, 64, 500), Blocks.f_50087_.m_49966_());
        // The target block state is kept in a variable because it is printed again with its LOD
        // data near the end.
        BlockState target = GunMod.TARGET_BLOCK.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH);
        overworld.m_46597_(new BlockPos(508, 64, 504), target);
        ((TargetBlockEntity) overworld.m_7702_(new BlockPos(508, 64, 504))).setOwner(dev);
        // The load event is posted only after the chests and the owned target are in place, so the
        // chunk already holds them when the event is seen.
        server.m_130011_();
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, overworld));
        // The sign is added after the chunk load and announced by a place event with Steve as the
        // placer, which covers block entities that appear in an already-loaded chunk.
        BlockPos signPos = new BlockPos(502, 64, 500);
        overworld.m_46597_(signPos, Blocks.f_50095_.m_49966_());
        ((SignBlockEntity) overworld.m_7702_(signPos)).setText("Far away");
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(overworld, signPos, overworld.m_8055_(signPos), steve));
        BlockPos broken = new BlockPos(506, 64, 500);
        // The chest state is read before the m_46961_ call so the break event can carry what stood
        // there.
        BlockState chest = overworld.m_8055_(broken);
        overworld.m_46961_(broken, false);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld, broken, chest, steve));

        // The client side gets its own level and a player with Dev's profile at Dev's position;
        // both are installed on minecraft before any frame is rendered.
        ClientLevel clientLevel = new ClientLevel(Level.f_46428_);
        LocalPlayer local = new LocalPlayer(clientLevel, dev);
        local.m_6034_(0, 64, 0);
        local.m_146922_(-90.0F);
        clientLevel.m_7967_(local);
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = local;

        // previous starts as null, so the first frame can never print "as before".
        String previous = null;
        for (int tick = 1; tick <= 40; tick++) {
            server.m_5705_(() -> true);
            minecraft.m_91398_();
            // DRAWN is cleared before every render, so the string only lists this frame's batches.
            MultiBufferSource.BufferSource.DRAWN.clear();
            minecraft.f_91063_.m_109089_(1.0F, System.nanoTime(), new PoseStack());
            String drawn = MultiBufferSource.BufferSource.DRAWN.stream()
                    .map(batch -> batch.type() + " x" + batch.vertices() + (batch.shader() == null ? "" : " shader=" + batch.shader()))
                    .collect(Collectors.joining("\n    "));
            // A frame whose batch list matches the last one prints "as before", and an empty list
            // prints "nothing"; otherwise each batch is printed on its own indented line.
            System.out.println("frame " + tick + ": " + (drawn.equals(previous) ? "as before" : drawn.isEmpty() ? "nothing" : "\n    " + drawn));
            previous = drawn;
        }
        // A TreeMap prints the packet kinds in alphabetical order. For each kind, merge joins the
        // per-packet counts, so three packets of one kind with 2, 2 and 3 entries print "2,2,3",
        // and a packet without a known list accessor adds -1.
        Map<String, String> packets = new TreeMap<>();
        for (Object packet : connection.received) {
            String kind = packet.getClass().getSimpleName();
            packets.merge(kind, Integer.toString(entries(packet)), (a, b) -> a + "," + b);
        }
        packets.forEach((kind, counts) -> System.out.println("packets " + kind + " entries per packet: " + counts));
        // For each block state this prints the LOD opacity and the colour as eight hex digits.
        for (Object state : List.of(target, Blocks.f_50069_.m_49966_())) {
            BlockStateWrapper lod = BlockStateWrapper.fromBlockState(state);
            System.out.printf("DH LOD data for %s: opacity %d, colour %08X%n", state, lod.getOpacity(), lod.getColor());
        }
        System.out.println("DH ignoredRenderBlockCsv: " + Config.Client.Advanced.Graphics.Culling.ignoredRenderBlockCsv.get());

        // The screen is opened through the mod container's config factory, the way a mods list
        // would open it, but with a null parent.
        Screen screen = ModList.get().getModContainerById("dhplayersentities").orElseThrow()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(minecraft, null);
        minecraft.m_91152_(screen);
        show("settings from the Config button", minecraft);
        press(minecraft, "Cancel");
        System.out.println("after Cancel the screen is " + minecraft.f_91080_);
        // The command's screen is checked only after the following client tick, as the command
        // test also does.
        commands.execute("dhpeconfig", new CommandSourceStack());
        minecraft.m_91398_();
        press(minecraft, "Entities");
        // The first edit box on the Entities tab is the entity count.
        EditBox count = (EditBox) minecraft.f_91080_.m_6702_().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        // 999 is outside the entity count limit of 0 to 128, so this Save is rejected and the
        // screen stays open with its error line.
        count.m_94144_("999");
        press(minecraft, "Save");
        show("settings from /dhpeconfig after a bad number", minecraft);
        // 16 is inside the limit, so this Save goes through and the file printed below shows the
        // new value.
        count.m_94144_("16");
        press(minecraft, "Save");
        System.out.println("after Save the screen is " + minecraft.f_91080_);
        Files.readAllLines(Path.of("config", "dhplayersentities-client.toml")).stream()
                .filter(line -> line.contains("[") || line.contains("maximumRendered"))
                .forEach(line -> System.out.println("client config: " + line.trim()));

        // The chunk is unloaded and the unload event posted before the received list is cleared,
        // so only packets from the next five ticks are shown.
        overworld.unloadChunk(new ChunkPos(31, 31));
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, overworld));
        connection.received.clear();
        for (int tick = 0; tick < 5; tick++) {
            server.m_5705_(() -> true);
        }
        connection.received.stream().filter(packet -> packet.getClass().getSimpleName().startsWith("DistantBlockEntity"))
                .forEach(packet -> System.out.println("after unload, block entities still published: " + entries(packet)));
        server.m_7041_();
        minecraft.close();
    }

    /**
     * Puts a new player into the overworld at the given position and hands it to the server with
     * the given connection; the caller decides whether that connection was handshaken.
     */
    private static ServerPlayer join(MinecraftServer server, Connection connection, GameProfile profile, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.m_129880_(Level.f_46428_), profile);
        player.m_6034_(x, y, z);
        server.m_6846_().m_11261_(connection, player);
        return player;
    }

    /**
     * Adds the entity to the level and returns the same object, so calls can be chained onto a
     * spawn.
     */
    private static <T extends Entity> T spawn(ServerLevel level, T entity) {
        level.m_7967_(entity);
        return entity;
    }

    /**
     * The position is set before the entity is added, so the level receives it already in place.
     */
    private static <T extends Entity> T spawn(ServerLevel level, T entity, double x, double y, double z) {
        entity.m_6034_(x, y, z);
        return spawn(level, entity);
    }

    /**
     * Tries the players, entities and blockEntities accessors in that order and returns the size
     * of the first list it finds. getMethod throws NoSuchMethodException for a missing accessor,
     * which moves the search on. A packet with none of the three gives -1.
     */
    private static int entries(Object packet) {
        for (String accessor : List.of("players", "entities", "blockEntities")) {
            try {
                return ((List<?>) packet.getClass().getMethod(accessor).invoke(packet)).size();
            } catch (ReflectiveOperationException ignored) {
                // not this kind of packet
            }
        }
        return -1;
    }

    /**
     * Renders the current screen into a fresh GuiGraphics and prints the text lines it recorded,
     * one per indented line under the title.
     */
    private static void show(String title, Minecraft minecraft) {
        GuiGraphics graphics = new GuiGraphics();
        minecraft.f_91080_.m_88315_(graphics, 0, 0, 0.0F);
        System.out.println(title + ":\n    " + String.join("\n    ", graphics.lines()));
    }

    /**
     * Clicks the first Button whose label matches exactly. A missing label throws, so a renamed or
     * absent button stops the run instead of being skipped.
     */
    private static void press(Minecraft minecraft, String label) {
        for (AbstractWidget widget : minecraft.f_91080_.m_6702_()) {
            if (widget instanceof Button button && button.m_6035_().getString().equals(label)) {
                button.m_5691_();
                return;
            }
        }
        throw new IllegalStateException("No button " + label);
    }
}
