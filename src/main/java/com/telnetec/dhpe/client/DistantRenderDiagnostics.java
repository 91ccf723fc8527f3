/*
 * Counts frames, distant-render passes and passes that had DH depth, and logs the running totals
 * at most once per 10 seconds and no more than 30 times until reset().
 */
package com.telnetec.dhpe.client;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class DistantRenderDiagnostics {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final long LOG_INTERVAL_NANOS = 10_000_000_000L;
    private static final int MAX_LOG_LINES = 30;
    private static long frames;
    private static long passes;
    private static long depthPasses;
    private static long nextDiagnostic;
    private static int diagnosticCount;

    private DistantRenderDiagnostics() {
    }

    public static void reset() {
        frames = 0L;
        passes = 0L;
        depthPasses = 0L;
        nextDiagnostic = 0L;
        diagnosticCount = 0;
    }

    public static void beginFrame() {
        frames++;
    }

    public static void beginPass(boolean depthAvailable) {
        passes++;
        if (depthAvailable) {
            depthPasses++;
        }
    }

    public static void endPass() {
        long now = System.nanoTime();
        // The first call logs at once; after that, now - nextDiagnostic >= 0 compares by
        // difference, which stays correct if nanoTime wraps, and after 30 lines nothing more is
        // logged until reset().
        if (diagnosticCount < MAX_LOG_LINES && (diagnosticCount == 0 || now - nextDiagnostic >= 0L)) {
            LOGGER.info("DHPE distant passes: frames={}, passes={}, passesWithDhDepth={}",
                    frames, passes, depthPasses);
            diagnosticCount++;
            nextDiagnostic = now + LOG_INTERVAL_NANOS;
        }
    }
}
