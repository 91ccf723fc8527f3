// Stand-in for Distant Horizons' DhApiBlockStateWrapperCreatedEvent.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

public abstract class DhApiBlockStateWrapperCreatedEvent {
	public abstract void blockStateWrapperCreated(DhApiEventParam<EventParam> event);

	public static final class EventParam {
		public static final int FULLY_OPAQUE = 16;

		private final IDhApiBlockStateWrapper blockStateWrapper;
		private int opacity = FULLY_OPAQUE;
		private boolean allowApiColorOverride;

		public EventParam(IDhApiBlockStateWrapper blockStateWrapper) {
			this.blockStateWrapper = blockStateWrapper;
		}

		public IDhApiBlockStateWrapper getBlockStateWrapper() {
			return this.blockStateWrapper;
		}

		public int getOpacity() {
			return this.opacity;
		}

		public void setOpacity(int opacity) {
			this.opacity = opacity;
		}

		public boolean getAllowApiColorOverride() {
			return this.allowApiColorOverride;
		}

		public void setAllowApiColorOverride(boolean allowApiColorOverride) {
			this.allowApiColorOverride = allowApiColorOverride;
		}
	}
}
