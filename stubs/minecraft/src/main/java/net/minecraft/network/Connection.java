// Stand-in for Minecraft's Connection: the channels its client accepted and the packets it received.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    public final Set<ResourceLocation> channels = new HashSet<>();
    public final List<Object> received = new ArrayList<>();
}
