// Stand-in for Distant Horizons' Config tree (only the entry the mod touches).
package com.seibel.distanthorizons.core.config;

import com.seibel.distanthorizons.core.config.types.ConfigEntry;

public final class Config {
	private Config() {}

	public static final class Client {
		private Client() {}

		public static final class Advanced {
			private Advanced() {}

			public static final class Graphics {
				private Graphics() {}

				public static final class Culling {
					public static ConfigEntry<String> ignoredRenderBlockCsv = new ConfigEntry<>(
							"minecraft:barrier,minecraft:structure_void,minecraft:light", true);

					private Culling() {}
				}
			}
		}
	}
}
