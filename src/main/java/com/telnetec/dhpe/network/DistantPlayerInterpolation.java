/*
 * Timing and distance helpers for smoothing received player positions, with no state of their own.
 */
package com.telnetec.dhpe.network;

public final class DistantPlayerInterpolation {
    private static final double SNAP_DISTANCE = 64.0D;

    private DistantPlayerInterpolation() {
    }

    /**
     * The interval is the time between the two updates. For example, (0, 100, 150) gives 50/100 =
     * 0.5, and a zero or negative interval gives 1.
     */
    public static float alpha(long previousReceivedAtNanos, long receivedAtNanos, long nowNanos) {
        long interval = receivedAtNanos - previousReceivedAtNanos;
        if (interval <= 0L) {
            return 1.0F;
        }
        double progress = (double) (nowNanos - receivedAtNanos) / interval;
        return (float) Math.max(0.0D, Math.min(1.0D, progress));
    }

    public static boolean shouldSnap(double x0, double y0, double z0, double x1, double y1, double z1) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        double dz = z1 - z0;
        // Squared distances avoid a square root: 40,40,40 gives 4800, which is over 4096 and
        // snaps, while 30,30,30 gives 2700 and does not.
        return dx * dx + dy * dy + dz * dz > SNAP_DISTANCE * SNAP_DISTANCE;
    }
}
