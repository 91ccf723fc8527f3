/*
 * Declares the mod's two Forge config specs and exposes their values through static getters. The
 * common spec controls what the server publishes: snapshot intervals, per-packet caps, the entity
 * search radius and which block entity types qualify. The client spec controls render budgets,
 * distances and LOD occlusion. Both specs are built in the static initializer, so every value
 * handle exists before DhPlayersEntitiesMod registers the specs. Client render options also move
 * as a ClientRenderSettings record: clientSettings reads them together, and saveClientSettings
 * writes them back and saves the file.
 */
package com.telnetec.dhpe;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class DhpeConfig {
    /**
     * COMMON_SPEC holds the sections distant_rendering, entity_publication and
     * block_entity_publication; CLIENT_SPEC holds players, entities, block_entities and occlusion.
     * Each spec is registered under its matching config type.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final ForgeConfigSpec CLIENT_SPEC;

    /**
     * Each field is a handle into a built spec, and get() returns the value currently loaded, so
     * the getters below pick up reloaded config without caching it.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLED;
    private static final ForgeConfigSpec.IntValue SNAPSHOT_INTERVAL;
    private static final ForgeConfigSpec.IntValue MAX_PUBLISHED_PLAYERS;
    private static final ForgeConfigSpec.BooleanValue PUBLISH_ENTITIES;
    private static final ForgeConfigSpec.IntValue ENTITY_SNAPSHOT_INTERVAL;
    private static final ForgeConfigSpec.IntValue MAX_PUBLISHED_ENTITIES;
    private static final ForgeConfigSpec.IntValue ENTITY_PUBLISH_DISTANCE;
    private static final ForgeConfigSpec.BooleanValue DISCOVER_BLOCK_ENTITIES;
    private static final ForgeConfigSpec.BooleanValue PUBLISH_BLOCK_ENTITIES;
    private static final ForgeConfigSpec.IntValue BLOCK_ENTITY_SNAPSHOT_INTERVAL;
    private static final ForgeConfigSpec.IntValue MAX_PUBLISHED_BLOCK_ENTITIES;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SUPPORTED_BLOCK_ENTITY_TYPES;

    private static final ForgeConfigSpec.BooleanValue RENDER_PLAYERS;
    private static final ForgeConfigSpec.IntValue MAX_RENDERED_PLAYERS;
    private static final ForgeConfigSpec.BooleanValue RENDER_ENTITIES;
    private static final ForgeConfigSpec.IntValue MAX_RENDERED_ENTITIES;
    private static final ForgeConfigSpec.IntValue MAX_ENTITY_DISTANCE;
    private static final ForgeConfigSpec.BooleanValue RENDER_BLOCK_ENTITIES;
    private static final ForgeConfigSpec.IntValue MAX_RENDERED_BLOCK_ENTITIES;
    private static final ForgeConfigSpec.IntValue MAX_BLOCK_ENTITY_DISTANCE;
    private static final ForgeConfigSpec.BooleanValue LOD_OCCLUSION;
    private static final ForgeConfigSpec.DoubleValue LOD_OCCLUSION_BIAS;

    static {
        // push and pop open and close named sections, which lets several sections reuse keys such
        // as "enabled" and "snapshotIntervalTicks" without clashing.
        ForgeConfigSpec.Builder common = new ForgeConfigSpec.Builder();
        common.push("distant_rendering");
        ENABLED = common.comment("Publish distant player snapshots to supported clients.")
                .define("enabled", true);
        // At 20 server ticks per second, the default of 5 gives 4 snapshots a second, and the
        // range 2 to 40 allows from 10 a second down to one every two seconds.
        SNAPSHOT_INTERVAL = common.comment("Server ticks between snapshots. Five ticks is 4 updates/second.")
                .defineInRange("snapshotIntervalTicks", 5, 2, 40);
        MAX_PUBLISHED_PLAYERS = common.comment("Maximum nearest same-dimension player states in one recipient packet.")
                .defineInRange("maximumPlayers", 128, 1, 128);
        // pop must close the current section before push opens the next; otherwise the new keys
        // would nest inside distant_rendering.
        common.pop(); common.push("entity_publication");
        PUBLISH_ENTITIES = common.comment("Publish registered non-player entities using a bounded nearest-first budget, independent of the providing mod.")
                .define("enabled", true);
        ENTITY_SNAPSHOT_INTERVAL = common.comment("Server ticks between non-player entity snapshots. Ten ticks is 2 updates/second.")
                .defineInRange("snapshotIntervalTicks", 10, 5, 100);
        // Zero is allowed here, unlike maximumPlayers, so the server can keep entity publishing
        // enabled while placing no entities in a packet.
        MAX_PUBLISHED_ENTITIES = common.comment("Maximum nearest entity states in one recipient packet.")
                .defineInRange("maximumEntities", 64, 0, 128);
        ENTITY_PUBLISH_DISTANCE = common.comment("Server-side search radius in blocks. This bounds entity scanning and packet candidates.")
                .defineInRange("maximumDistanceBlocks", 1024, 64, 4096);
        common.pop();
        common.push("block_entity_publication");
        PUBLISH_BLOCK_ENTITIES = common.comment("Publish distant block-entity visual update tags, independent of the providing mod.")
                .define("enabled", true);
        BLOCK_ENTITY_SNAPSHOT_INTERVAL = common.comment("Server ticks between block-entity snapshots.")
                .defineInRange("snapshotIntervalTicks", 5, 2, 100);
        MAX_PUBLISHED_BLOCK_ENTITIES = common.comment("Maximum nearest supported block entities per player.")
                .defineInRange("maximumBlockEntities", 64, 0, 128);
        // discoverRegisteredTypes takes precedence: while it is true, supportedTypes is ignored
        // entirely by supportsBlockEntityType.
        DISCOVER_BLOCK_ENTITIES = common.comment("Discover registered block entity types automatically. Disable to use the explicit supportedTypes list instead.")
                .define("discoverRegisteredTypes", true);
        SUPPORTED_BLOCK_ENTITY_TYPES = common.comment("Optional restriction when discoverRegisteredTypes is false. Empty means no types in restricted mode.")
                .defineListAllowEmpty("supportedTypes", List.of(), value -> value instanceof String id && ResourceLocation.m_135820_(id) != null);
        common.pop();
        COMMON_SPEC = common.build();

        ForgeConfigSpec.Builder client = new ForgeConfigSpec.Builder();
        client.push("players");
        RENDER_PLAYERS = client.comment("Render players beyond vanilla entity tracking while Distant Horizons is active.")
                .define("enabled", true);
        MAX_RENDERED_PLAYERS = client.comment("Hard client render budget for distant players. Non-player entities use a separate budget.")
                .defineInRange("maximumRendered", 64, 1, 128);
        client.pop(); client.push("entities");
        RENDER_ENTITIES = client.comment("Render registered non-player entities. Players always use a separate budget.")
                .define("enabled", true);
        MAX_RENDERED_ENTITIES = client.comment("Hard non-player render budget. Lower this first if distant entities affect FPS.")
                .defineInRange("maximumRendered", 32, 0, 128);
        MAX_ENTITY_DISTANCE = client.comment("Maximum distance in blocks for non-player entity models.")
                .defineInRange("maximumDistanceBlocks", 1024, 64, 8192);
        client.pop(); client.push("block_entities");
        RENDER_BLOCK_ENTITIES = client.comment("Render supported block entities beyond vanilla chunk rendering.")
                .define("enabled", true);
        MAX_RENDERED_BLOCK_ENTITIES = client.comment("Hard distant block-entity render budget.")
                .defineInRange("maximumRendered", 32, 0, 128);
        MAX_BLOCK_ENTITY_DISTANCE = client.comment("Maximum block-entity distance in blocks. 0 follows the DH LOD radius, preserving the default behavior.")
                .defineInRange("maximumDistanceBlocks", 0, 0, 65536);
        // Closing the block_entities section before opening occlusion keeps occludeBehindLods and
        // depthBias in a separate section.
        client.pop(); client.push("occlusion");
        LOD_OCCLUSION = client.comment("Discard model pixels hidden behind Distant Horizons LOD terrain. Recommended and enabled by default.")
                .define("occludeBehindLods", true);
        // The bias is stored as a double with a default of 0.000002 and a ceiling of 0.001;
        // lodOcclusionBias narrows it to float when it is read.
        LOD_OCCLUSION_BIAS = client.comment("Small DH depth tolerance used to avoid surface flicker. Increase only to diagnose depth precision issues.")
                .defineInRange("depthBias", 0.000002D, 0.0D, 0.001D);
        client.pop();
        CLIENT_SPEC = client.build();
    }

    private DhpeConfig() {
    }

    /**
     * Snapshots every client render value into one record. Because the record's bounds match the
     * spec ranges, values the spec accepted pass its checks. The depth bias is not part of the
     * record.
     */
    public static ClientRenderSettings clientSettings() {
        return new ClientRenderSettings(renderPlayers(), maximumRenderedPlayers(), renderEntities(), maximumRenderedEntities(), maximumEntityDistanceBlocks(), renderBlockEntities(), maximumRenderedBlockEntities(), maximumBlockEntityDistanceBlocks(), lodOcclusion());
    }

    /**
     * Each field is set on its handle first, and CLIENT_SPEC.save() runs once at the end, so the
     * file is written a single time with all changes. The depth bias is left untouched.
     */
    public static void saveClientSettings(ClientRenderSettings settings) {
        RENDER_PLAYERS.set(settings.players()); MAX_RENDERED_PLAYERS.set(settings.playerCount());
        RENDER_ENTITIES.set(settings.entities()); MAX_RENDERED_ENTITIES.set(settings.entityCount());
        MAX_ENTITY_DISTANCE.set(settings.entityRange());
        RENDER_BLOCK_ENTITIES.set(settings.blockEntities()); MAX_RENDERED_BLOCK_ENTITIES.set(settings.blockEntityCount());
        MAX_BLOCK_ENTITY_DISTANCE.set(settings.blockEntityRange());
        LOD_OCCLUSION.set(settings.occlusion()); CLIENT_SPEC.save();
    }

    /**
     * These server-side getters each read the live common value on every call.
     */
    public static boolean enabled() {
        return ENABLED.get();
    }

    public static int snapshotIntervalTicks() {
        return SNAPSHOT_INTERVAL.get();
    }

    public static int maximumPlayers() {
        return MAX_PUBLISHED_PLAYERS.get();
    }

    public static boolean publishEntities() {
        return PUBLISH_ENTITIES.get();
    }

    public static int entitySnapshotIntervalTicks() {
        return ENTITY_SNAPSHOT_INTERVAL.get();
    }

    public static int maximumPublishedEntities() {
        return MAX_PUBLISHED_ENTITIES.get();
    }

    public static int entityPublishDistanceBlocks() {
        return ENTITY_PUBLISH_DISTANCE.get();
    }

    public static boolean supportsBlockEntityType(ResourceLocation type) {
        // A null type is always refused. In discovery mode any non-null type passes. Otherwise the
        // type must appear in the parsed list; for example, with discovery off and the list
        // holding only minecraft:chest, a chest passes and a furnace does not.
        return type != null && (DISCOVER_BLOCK_ENTITIES.get() || supportedBlockEntityTypes().contains(type));
    }

    public static boolean publishBlockEntities() { return PUBLISH_BLOCK_ENTITIES.get(); }
    public static int blockEntitySnapshotIntervalTicks() { return BLOCK_ENTITY_SNAPSHOT_INTERVAL.get(); }
    public static int maximumPublishedBlockEntities() { return MAX_PUBLISHED_BLOCK_ENTITIES.get(); }
    /**
     * Builds a new unmodifiable set on each call. Entries that fail to parse are dropped and
     * duplicates collapse, so list edits apply on the next call.
     */
    public static Set<ResourceLocation> supportedBlockEntityTypes() { return SUPPORTED_BLOCK_ENTITY_TYPES.get().stream().map(ResourceLocation::m_135820_).filter(Objects::nonNull).collect(Collectors.toUnmodifiableSet()); }

    /**
     * The client render getters read each value directly from its handle; clientSettings combines
     * them into one record.
     */
    public static boolean renderPlayers() { return RENDER_PLAYERS.get(); }
    public static int maximumRenderedPlayers() { return MAX_RENDERED_PLAYERS.get(); }
    public static boolean renderEntities() { return RENDER_ENTITIES.get(); }
    public static int maximumRenderedEntities() { return MAX_RENDERED_ENTITIES.get(); }
    public static int maximumEntityDistanceBlocks() { return MAX_ENTITY_DISTANCE.get(); }
    public static boolean renderBlockEntities() { return RENDER_BLOCK_ENTITIES.get(); }
    public static int maximumRenderedBlockEntities() { return MAX_RENDERED_BLOCK_ENTITIES.get(); }
    public static int maximumBlockEntityDistanceBlocks() { return MAX_BLOCK_ENTITY_DISTANCE.get(); }
    public static boolean lodOcclusion() { return LOD_OCCLUSION.get(); }
    /**
     * The double value is converted to float here because callers use a float bias.
     */
    public static float lodOcclusionBias() { return LOD_OCCLUSION_BIAS.get().floatValue(); }
}
