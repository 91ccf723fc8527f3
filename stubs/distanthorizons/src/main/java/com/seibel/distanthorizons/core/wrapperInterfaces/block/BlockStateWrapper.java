// Stand-in for Distant Horizons' BlockStateWrapper: the per-block-state LOD data DH builds and caches.
package com.seibel.distanthorizons.core.wrapperInterfaces.block;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.methods.events.DhApiEventRegister;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBlockColorOverrideEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBlockStateWrapperCreatedEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlockStateWrapper implements IDhApiBlockStateWrapper {
	public static final int DEFAULT_COLOR = 0xFF808080;
	private static final Logger LOGGER = LoggerFactory.getLogger(BlockStateWrapper.class);
	private static final Object AIR = new Object();
	private static final Map<Object, BlockStateWrapper> CACHE = new ConcurrentHashMap<>();

	private final Object blockState;
	private int opacity = DhApiBlockStateWrapperCreatedEvent.EventParam.FULLY_OPAQUE;
	private int color = DEFAULT_COLOR;

	private BlockStateWrapper(Object blockState) {
		this.blockState = blockState;
	}

	public static BlockStateWrapper fromBlockState(Object blockState) {
		Object key = blockState == null ? AIR : blockState;
		BlockStateWrapper cached = CACHE.get(key);
		if (cached != null) return cached;
		BlockStateWrapper built = new BlockStateWrapper(blockState);
		built.build();
		cached = CACHE.putIfAbsent(key, built);
		return cached != null ? cached : built;
	}

	public static void clearCache() {
		CACHE.clear();
	}

	private void build() {
		DhApiBlockStateWrapperCreatedEvent.EventParam created = new DhApiBlockStateWrapperCreatedEvent.EventParam(this);
		fire(DhApiBlockStateWrapperCreatedEvent.class, handler -> handler.blockStateWrapperCreated(new DhApiEventParam<>(created)));
		this.opacity = created.getOpacity();
		if (!created.getAllowApiColorOverride()) return;
		DhApiBlockColorOverrideEvent.EventParam override = new DhApiBlockColorOverrideEvent.EventParam(this, DEFAULT_COLOR);
		fire(DhApiBlockColorOverrideEvent.class, handler -> handler.onBlockColorOverridden(new DhApiEventParam<>(override)));
		this.color = override.getColor();
	}

	private static <T> void fire(Class<T> eventType, Consumer<T> call) {
		for (T handler : DhApiEventRegister.getHandlers(eventType)) {
			try {
				call.accept(handler);
			} catch (RuntimeException exception) {
				LOGGER.error("{} handler {} failed", eventType.getSimpleName(), handler.getClass().getName(), exception);
			}
		}
	}

	@Override
	public Object getWrappedMcObject() {
		return this.blockState;
	}

	public int getOpacity() {
		return this.opacity;
	}

	public int getColor() {
		return this.color;
	}
}
