// Stand-in for Forge's NetworkEvent.Context: queued work runs on the client.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private boolean packetHandled;

        public Context(NetworkDirection direction) {
            this.direction = direction;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Always uses the client executor; Forge uses the server thread for PLAY_TO_SERVER.
            return CompletableFuture.runAsync(work, Minecraft.m_91087_());
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }
    }
}
