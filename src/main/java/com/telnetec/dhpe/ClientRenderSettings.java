/*
 * Immutable bundle of the client render options, checked on construction so that a count or range
 * outside its bounds throws IllegalArgumentException before anything can read or save it.
 */
package com.telnetec.dhpe;

public record ClientRenderSettings(
        boolean players, int playerCount,
        boolean entities, int entityCount, int entityRange,
        boolean blockEntities, int blockEntityCount, int blockEntityRange,
        boolean occlusion
) {
    /**
     * These bounds equal the client config ranges in DhpeConfig, so a record built from loaded
     * values passes and a record that passes can be written back; the boolean flags need no check.
     */
    public ClientRenderSettings {
        check(playerCount, 1, 128, "Players: count must be 1-128");
        check(entityCount, 0, 128, "Entities: count must be 0-128");
        check(entityRange, 64, 8192, "Entities: range must be 64-8192");
        check(blockEntityCount, 0, 128, "Block entities: count must be 0-128");
        check(blockEntityRange, 0, 65536, "Block entities: range must be 0-65536");
    }

    private static void check(int value, int min, int max, String message) {
        if (value < min || value > max) {
            throw new IllegalArgumentException(message);
        }
    }
}
