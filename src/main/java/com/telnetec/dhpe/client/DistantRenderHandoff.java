/*
 * Tells whether a position lies beyond the vanilla render distance from the camera, comparing
 * squared distances: 8 chunks gives 128 blocks, so any squared distance above 16384.
 */
package com.telnetec.dhpe.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public final class DistantRenderHandoff {
    private DistantRenderHandoff() {
    }

    public static boolean beyondVanillaFog(Vec3 position) {
        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        double renderDistance = minecraft.f_91066_.m_193772_() * 16.0D;
        return camera.m_82557_(position) > renderDistance * renderDistance;
    }
}
