/*
 * Captures standard error while a TestWorld starts and checks that exactly two codec checks report
 * success and none report FAILED.
 */
package com.telnetec.dhpe.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.telnetec.dhpe.TestWorld;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SnapshotCodecChecksTest {
    @Test
    void serverStartVerifiesThePlayerAndVehicleCodecs() {
        // Called before the swap, so the log holds only the constructor's output.
        TestWorld.minecraft();
        PrintStream original = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new TestWorld();
        } finally {
            System.setErr(original);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        // A limit of -1 keeps trailing empty parts, so two matches always give three parts and a
        // count of 2.
        assertEquals(2, text.split("codec verified", -1).length - 1, text);
        assertFalse(text.contains("FAILED"), text);
    }
}
