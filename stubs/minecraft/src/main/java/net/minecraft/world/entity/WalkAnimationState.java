// Stand-in for Minecraft's WalkAnimationState.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void m_267566_(float targetSpeed, float factor) {
        // Unlike the game, the previous speed is not saved before this update.
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }
}
