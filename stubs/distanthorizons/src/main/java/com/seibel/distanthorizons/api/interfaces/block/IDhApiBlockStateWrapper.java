// Stand-in for Distant Horizons' IDhApiBlockStateWrapper.
package com.seibel.distanthorizons.api.interfaces.block;

public interface IDhApiBlockStateWrapper {
	Object getWrappedMcObject();
}
