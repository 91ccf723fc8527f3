// Stand-in for Distant Horizons' Forge entry point: starting it publishes the delayed API objects.
package com.seibel.distanthorizons.forge;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.core.api.external.methods.config.DhApiConfig;
import com.seibel.distanthorizons.core.render.LodRenderProxy;

import net.minecraftforge.fml.common.Mod;

@Mod("distanthorizons")
public final class ForgeMain {
	public ForgeMain() {
		DhApiConfig configs = new DhApiConfig();
		DhApi.Delayed.configs = configs;
		DhApi.Delayed.renderProxy = new LodRenderProxy(configs);
	}
}
