// Stand-in for Distant Horizons' API config view (DhApiConfig / DhApiGraphicsConfig).
package com.seibel.distanthorizons.core.api.external.methods.config;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;
import com.seibel.distanthorizons.core.config.types.ConfigEntry;

public final class DhApiConfig implements IDhApiConfig {
	private final Graphics graphics = new Graphics();

	@Override
	public Graphics graphics() {
		return this.graphics;
	}

	public static final class Graphics implements IDhApiGraphicsConfig {
		private final ConfigEntry<Boolean> renderingEnabled = new ConfigEntry<>(true, true);
		private final ConfigEntry<Integer> chunkRenderDistance = new ConfigEntry<>(256, true);

		@Override
		public ConfigEntry<Boolean> renderingEnabled() {
			return this.renderingEnabled;
		}

		@Override
		public ConfigEntry<Integer> chunkRenderDistance() {
			return this.chunkRenderDistance;
		}
	}
}
