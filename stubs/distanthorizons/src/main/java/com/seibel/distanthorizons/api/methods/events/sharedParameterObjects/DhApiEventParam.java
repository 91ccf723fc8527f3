// Stand-in for Distant Horizons' DhApiEventParam.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public final class DhApiEventParam<T> {
	public final T value;

	public DhApiEventParam(T value) {
		this.value = value;
	}
}
