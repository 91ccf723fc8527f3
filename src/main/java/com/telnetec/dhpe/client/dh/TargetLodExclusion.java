/*
 * Registers two DH event listeners for block states whose registry id string is "tacz:target"
 * while DhpeConfig.enabled() and renderBlockEntities() are both true. Creating a wrapper sets
 * opacity 0 and allows API color overrides, and the color override event sets every channel to 0.
 * refreshRenderCache clears DH's render data cache.
 */
package com.telnetec.dhpe.client.dh;

import com.telnetec.dhpe.DhpeConfig;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderProxy;
import com.seibel.distanthorizons.api.methods.events.DhApiEventRegister;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBlockColorOverrideEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBlockStateWrapperCreatedEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Makes TaCZ target blocks transparent in Distant Horizons LODs.
 */
public final class TargetLodExclusion {
	private TargetLodExclusion() {}

	public static void register() {
		DhApiEventRegister.on(DhApiBlockStateWrapperCreatedEvent.class, new DhApiBlockStateWrapperCreatedEvent() {
			public void blockStateWrapperCreated(DhApiEventParam<DhApiBlockStateWrapperCreatedEvent.EventParam> event) {
				if (!target(event.value.getBlockStateWrapper())) return;
				event.value.setOpacity(0);
				event.value.setAllowApiColorOverride(true);
			}
		});
		DhApiEventRegister.on(DhApiBlockColorOverrideEvent.class, new DhApiBlockColorOverrideEvent() {
			public void onBlockColorOverridden(DhApiEventParam<DhApiBlockColorOverrideEvent.EventParam> event) {
				if (target(event.value.getBlockStateWrapper())) event.value.setColor(0, 0, 0, 0);
			}
		});
	}

	/**
	 * Returns false and does nothing while DH's renderProxy is unset; otherwise it calls
	 * TargetLodFilter.install() before clearing, and returns the clear result's success flag.
	 */
	public static boolean refreshRenderCache() {
		IDhApiRenderProxy renderProxy = DhApi.Delayed.renderProxy;
		if (renderProxy == null) return false;
		TargetLodFilter.install();
		return renderProxy.clearRenderDataCache().success;
	}

	/**
	 * Both config flags are checked on every event before the registry lookup, and the id is
	 * compared as a string.
	 */
	private static boolean target(IDhApiBlockStateWrapper wrapper) {
		return DhpeConfig.enabled() && DhpeConfig.renderBlockEntities()
				&& wrapper.getWrappedMcObject() instanceof BlockState state
				&& BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString().equals("tacz:target");
	}
}
