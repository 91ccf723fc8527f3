// Stand-in for Distant Horizons' EDhApiRenderingApi.
package com.seibel.distanthorizons.api.enums.rendering;

public enum EDhApiRenderingApi {
	OPEN_GL
}
