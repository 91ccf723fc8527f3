// Stand-in for Forge's RenderLivingEvent.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    private final T entity;

    /**
     * Keeps only the entity; Forge's event also carries the renderer.
     */
    protected RenderLivingEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    public static class Post<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Post(T entity) {
            super(entity);
        }
    }
}
