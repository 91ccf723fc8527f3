// Stand-in for Mojang authlib's MinecraftProfileTexture.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    private final String url;

    public MinecraftProfileTexture(String url) {
        this.url = url;
    }

    /**
     * Keeps any file extension, whereas authlib's version returns the base name without it.
     */
    public String getHash() {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public enum Type {
        SKIN,
        CAPE,
        ELYTRA
    }
}
