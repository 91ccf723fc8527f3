// Stand-in for Minecraft's UUIDUtil.
package net.minecraft.core;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {
    }

    public static UUID m_235875_(GameProfile profile) {
        UUID id = profile.getId();
        return id != null ? id
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8));
    }
}
