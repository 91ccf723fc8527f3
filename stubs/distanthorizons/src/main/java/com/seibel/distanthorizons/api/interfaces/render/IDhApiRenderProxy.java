// Stand-in for Distant Horizons' IDhApiRenderProxy.
package com.seibel.distanthorizons.api.interfaces.render;

import com.seibel.distanthorizons.api.enums.rendering.EDhApiRenderingApi;
import com.seibel.distanthorizons.api.objects.DhApiResult;

public interface IDhApiRenderProxy {
	EDhApiRenderingApi getRenderingApi();

	DhApiResult<Integer> getDhDepthTextureId();

	float getNearClipPlaneDistanceInBlocks(float partialTicks);

	DhApiResult<Boolean> setDeferTransparentRendering(boolean deferTransparentRendering);

	DhApiResult<Boolean> clearRenderDataCache();
}
