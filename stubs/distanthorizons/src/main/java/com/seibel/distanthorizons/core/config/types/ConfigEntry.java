// Stand-in for Distant Horizons' ConfigEntry: a value plus an optional session override set through the API.
package com.seibel.distanthorizons.core.config.types;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public final class ConfigEntry<T> implements IDhApiConfigValue<T> {
	private final boolean allowApiOverride;
	private volatile T value;
	private volatile T apiValue;

	public ConfigEntry(T value, boolean allowApiOverride) {
		this.value = value;
		this.allowApiOverride = allowApiOverride;
	}

	public boolean getAllowApiOverride() {
		return this.allowApiOverride;
	}

	public T get() {
		T override = this.apiValue;
		return override != null ? override : this.value;
	}

	public void setApiValue(T apiValue) {
		if (!this.allowApiOverride) throw new IllegalStateException("this config entry does not allow API overrides");
		this.apiValue = apiValue;
	}

	@Override
	public T getValue() {
		return this.get();
	}

	@Override
	public boolean setValue(T value) {
		if (!this.allowApiOverride) return false;
		this.apiValue = value;
		return true;
	}
}
