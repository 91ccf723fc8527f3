// Stand-in for Distant Horizons' DhApiBlockColorOverrideEvent.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

public abstract class DhApiBlockColorOverrideEvent {
	public abstract void onBlockColorOverridden(DhApiEventParam<EventParam> event);

	public static final class EventParam {
		private final IDhApiBlockStateWrapper blockStateWrapper;
		private int argb;

		public EventParam(IDhApiBlockStateWrapper blockStateWrapper, int defaultArgb) {
			this.blockStateWrapper = blockStateWrapper;
			this.argb = defaultArgb;
		}

		public IDhApiBlockStateWrapper getBlockStateWrapper() {
			return this.blockStateWrapper;
		}

		public int getColor() {
			return this.argb;
		}

		public void setColor(int r, int g, int b, int a) {
			this.argb = a << 24 | r << 16 | g << 8 | b;
		}
	}
}
