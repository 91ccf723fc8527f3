// Stand-in for Distant Horizons' IDhApiConfig.
package com.seibel.distanthorizons.api.interfaces.config;

import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;

public interface IDhApiConfig {
	IDhApiGraphicsConfig graphics();
}
