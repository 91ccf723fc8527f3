// Stand-in for Distant Horizons' DhApi.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderProxy;

public final class DhApi {
	private static final int API_MAJOR = 4;
	private static final int API_MINOR = 0;
	private static final int API_PATCH = 0;

	private DhApi() {}

	/**
	 * Returns a fixed string, not the version of the installed Distant Horizons.
	 */
	public static String getModVersion() {
		return "2.3.0-b";
	}

	public static int getApiMajorVersion() {
		return API_MAJOR;
	}

	public static int getApiMinorVersion() {
		return API_MINOR;
	}

	public static int getApiPatchVersion() {
		return API_PATCH;
	}

	public static final class Delayed {
		public static IDhApiConfig configs;
		public static IDhApiRenderProxy renderProxy;

		private Delayed() {}
	}
}
