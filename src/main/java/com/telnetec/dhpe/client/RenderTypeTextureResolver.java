/*
 * Finds the texture location a render type was built with by reading it through reflection, and
 * caches one result per render type. texture() rejects null and memoises the result. inspect()
 * follows the chain render type, composite state, texture state shard, then a no-arg method
 * returning an Optional. Any link that cannot be found yields an empty result.
 */
package com.telnetec.dhpe.client;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Inspects the immutable state shards used to build vanilla render types.
 * <p>
 * Fails closed with an empty result when the internal layout does not match.
 */
final class RenderTypeTextureResolver {
    /**
     * Weak keys let render types that are no longer referenced drop out of the cache. Empty
     * results are cached too, so a layout that does not match is inspected only once per render
     * type.
     */
    private static final Map<RenderType, Optional<ResourceLocation>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private RenderTypeTextureResolver() {
    }

    static Optional<ResourceLocation> texture(RenderType renderType) {
        if (renderType == null) {
            return Optional.empty();
        }
        synchronized (CACHE) {
            return CACHE.computeIfAbsent(renderType, RenderTypeTextureResolver::inspect);
        }
    }

    private static Optional<ResourceLocation> inspect(RenderType renderType) {
        Optional<RenderType.CompositeState> state = ReflectionLookup.firstAssignableField(
                renderType, RenderType.CompositeState.class);
        if (state.isEmpty()) {
            return Optional.empty();
        }
        Optional<RenderStateShard.EmptyTextureStateShard> textureState =
                ReflectionLookup.firstAssignableField(state.get(), RenderStateShard.EmptyTextureStateShard.class);
        if (textureState.isEmpty()) {
            return Optional.empty();
        }
        // The first no-arg method that returns an Optional is taken as the texture source. If no
        // such method is found, the chain falls back to an empty Optional. An Optional whose
        // content is not a ResourceLocation also yields an empty result.
        Optional<?> cutout = ReflectionLookup.firstNoArgResult(textureState.get(), Optional.class)
                .orElse(Optional.empty());
        Object value = cutout.orElse(null);
        return value instanceof ResourceLocation resource ? Optional.of(resource) : Optional.empty();
    }
}
