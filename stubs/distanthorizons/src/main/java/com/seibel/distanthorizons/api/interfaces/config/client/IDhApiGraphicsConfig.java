// Stand-in for Distant Horizons' IDhApiGraphicsConfig.
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

/**
 * Declares only two of the real interface's many graphics settings.
 */
public interface IDhApiGraphicsConfig {
	IDhApiConfigValue<Boolean> renderingEnabled();

	IDhApiConfigValue<Integer> chunkRenderDistance();
}
