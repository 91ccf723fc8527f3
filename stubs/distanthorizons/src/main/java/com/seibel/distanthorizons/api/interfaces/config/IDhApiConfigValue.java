// Stand-in for Distant Horizons' IDhApiConfigValue.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfigValue<T> {
	T getValue();

	boolean setValue(T value);
}
