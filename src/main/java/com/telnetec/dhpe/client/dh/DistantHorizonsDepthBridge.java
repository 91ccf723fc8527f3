/*
 * Reaches Distant Horizons only through reflection, so the game runs with or without it. The query
 * methods first call ensureApiReady, which moves a shared static state from UNCHECKED to ABSENT,
 * or to WAITING after Api.load resolves the handles, then to READY once DH's configs and
 * renderProxy are set. On the way it turns on deferred transparency once. Once READY, the queries
 * read the rendering switch, the LOD distance and a DepthSnapshot of DH's depth texture and
 * projection. Unexpected errors move the state to FAILED, which nothing leaves, and tick turns
 * deferred transparency back off whenever f_91073_ is null.
 */
package com.telnetec.dhpe.client.dh;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class DistantHorizonsDepthBridge {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String MOD_ID = "distanthorizons";

	/**
	 * Shared by every caller; ABSENT and FAILED are final because nothing resets them.
	 */
	private static CompatibilityState state = CompatibilityState.UNCHECKED;
	/**
	 * Set by Api.load on the first check after the mod is found; stays null when DH is absent or
	 * the load threw.
	 */
	private static Api api;
	/**
	 * Records whether setDeferTransparentRendering(true) was sent, so ensureApiReady sends it only
	 * once until releaseApiOverrides clears the flag and knows whether there is anything to undo.
	 */
	private static boolean deferredTransparencyConfigured;
	/**
	 * Static and never reset, so the first valid snapshot is logged once for the whole run.
	 */
	private static boolean depthSnapshotLogged;

	private DistantHorizonsDepthBridge() {
	}

	/**
	 * Advances setup outside the rendering queries; when f_91073_ is null it undoes the
	 * transparency override so it is applied again on the next ready check. Errors here disable
	 * the bridge through fail.
	 */
	public static void tick(Minecraft minecraft) {
		if (minecraft == null) return;
		if (minecraft.f_91073_ == null) {
			releaseApiOverrides();
			return;
		}
		try {
			ensureApiReady();
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			fail(exception);
		}
	}

	/**
	 * Returns unavailable when DH is absent, not yet ready, has rendering off, or its texture and
	 * planes fail the checks in Api.depthSnapshot.
	 */
	public static DepthSnapshot depthSnapshot(float partialTick) {
		try {
			if (!ensureApiReady() || !api.renderingEnabled()) {
				return DepthSnapshot.unavailable();
			}
			return api.depthSnapshot(partialTick);
		} catch (InvocationTargetException exception) {
			// An IllegalStateException from DH only means no snapshot is available right now;
			// it does not disable the compatibility layer.
			if (exception.getCause() instanceof IllegalStateException) {
				return DepthSnapshot.unavailable();
			}
			// Any other cause is unexpected, so the bridge is disabled.
			fail(exception);
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			fail(exception);
		}
		// Reached only after fail, so the caller still gets a usable unavailable snapshot.
		return DepthSnapshot.unavailable();
	}

	public static double lodRenderDistanceBlocks() {
		try {
			if (!ensureApiReady() || !api.renderingEnabled()) return 0.0D;
			Object graphics = api.configGraphics.invoke(api.configsField.get(null));
			Object distance = api.graphicsChunkRenderDistance.invoke(graphics);
			// DH gives the distance in chunks of 16 blocks, so 128 chunks become 2048.0 blocks; a
			// negative value clamps to 0.
			return Math.max(0.0D, ((Number) api.configValueGet.invoke(distance)).doubleValue() * 16.0D);
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			return 0.0D;
		}
	}

	public static boolean isRenderingActive() {
		try {
			return ensureApiReady() && api.renderingEnabled();
		} catch (InvocationTargetException exception) {
			// Same rule as depthSnapshot: an IllegalStateException means inactive for now, not a
			// reason to disable the bridge.
			if (exception.getCause() instanceof IllegalStateException) return false;
			fail(exception);
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			fail(exception);
		}
		return false;
	}

	/**
	 * Returns true only once state is READY; reflective errors are thrown on to the caller, which
	 * decides whether to call fail.
	 */
	private static boolean ensureApiReady() throws ReflectiveOperationException {
		if (state == CompatibilityState.ABSENT || state == CompatibilityState.FAILED) return false;
		if (state == CompatibilityState.UNCHECKED) {
			if (!ModList.get().isLoaded(MOD_ID)) {
				state = CompatibilityState.ABSENT;
				LOGGER.info("Distant Horizons is absent; distant player rendering is disabled.");
				return false;
			}
			// A missing required class or member throws here, leaving state UNCHECKED and api
			// null; callers that call fail turn this into FAILED.
			api = Api.load();
			state = CompatibilityState.WAITING;
		}
		// Until both DhApi.Delayed statics are non-null, state stays WAITING and every call checks
		// again.
		if (!api.dependenciesReady()) return false;
		// The flag is false on the first ready check and again after releaseApiOverrides, so the
		// override is applied again for the next world.
		if (!deferredTransparencyConfigured) {
			api.deferTransparentRendering();
			deferredTransparencyConfigured = true;
		}
		// Later calls find state already READY, so the version line is logged once.
		if (state != CompatibilityState.READY) {
			state = CompatibilityState.READY;
			LOGGER.info(
					"Distant Horizons depth compatibility ready for distant players and entities: DH {}, API {}.{}.{}.",
					api.modVersion(), api.apiMajor(), api.apiMinor(), api.apiPatch());
		}
		return true;
	}

	private static void fail(Throwable exception) {
		state = CompatibilityState.FAILED;
		LOGGER.warn("Distant Horizons depth compatibility was disabled; normal rendering remains active.", exception);
	}

	/**
	 * Does nothing before a successful Api.load. The flag is cleared even when the call throws, so
	 * the next ready check sends the override again.
	 */
	private static void releaseApiOverrides() {
		if (api == null) return;
		try {
			if (deferredTransparencyConfigured) api.setDeferredTransparency(false);
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// Cleanup failures are ignored so they never affect leaving the world.
		}
		deferredTransparencyConfigured = false;
	}

	/**
	 * WAITING means the handles are loaded but DH's static fields are not set yet.
	 */
	private enum CompatibilityState {
		UNCHECKED,
		ABSENT,
		WAITING,
		READY,
		FAILED
	}

	/**
	 * reverseDepth and zeroToOneDepthRange describe how values in the depth texture are stored,
	 * and projectViewDepth needs both to produce comparable values.
	 */
	public record DepthSnapshot(
			boolean available,
			int textureId,
			float nearPlane,
			float farPlane,
			DhProjectionTerms projection,
			boolean reverseDepth,
			boolean zeroToOneDepthRange
	) {
		/**
		 * The all-zero projection fails valid(), and -1 can never pass the texture id check in
		 * Api.depthSnapshot, which requires a value above 0.
		 */
		public static DepthSnapshot unavailable() {
			return new DepthSnapshot(false, -1, 0.0F, 0.0F, new DhProjectionTerms(0.0F, 0.0F, 0.0F, 0.0F),
					false, false);
		}
	}

	/**
	 * The handles passed to getMethod and getField are never null; farClipDistance, the three
	 * render-definition handles, the RENDER_PARAMS field, the projection field and the m22 to m33
	 * fields are optional and may be null.
	 */
	private record Api(
			Field configsField,
			Field renderProxyField,
			Method configGraphics,
			Method graphicsRenderingEnabled,
			Method graphicsChunkRenderDistance,
			Method configValueGet,
			Method renderGetRenderingApi,
			Method renderGetDepthTexture,
			Method renderSetDeferredTransparency,
			Method renderGetNearClip,
			Field resultSuccess,
			Field resultPayload,
			Method farClipDistance,
			Field internalRenderDefinition,
			Method internalGetRenderDepth,
			Method internalGetDepthRange,
			Field internalRenderParams,
			Field internalDhProjection,
			Field projectionM22,
			Field projectionM23,
			Field projectionM32,
			Field projectionM33,
			Method modVersionMethod,
			Method apiMajorMethod,
			Method apiMinorMethod,
			Method apiPatchMethod
	) {
		/**
		 * Class.forName with false does not run the classes' static initializers. A failed
		 * required lookup throws a ReflectiveOperationException out of load, while each optional
		 * group catches its own lookup errors.
		 */
		private static Api load() throws ReflectiveOperationException {
			ClassLoader loader = DistantHorizonsDepthBridge.class.getClassLoader();
			Class<?> dhApi = Class.forName("com.seibel.distanthorizons.api.DhApi", false, loader);
			Class<?> delayed = Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed", false, loader);
			Class<?> config = Class.forName("com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig",
					false, loader);
			Class<?> graphics = Class.forName(
					"com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig", false, loader);
			Class<?> configValue = Class.forName(
					"com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue", false, loader);
			Class<?> renderProxy = Class.forName(
					"com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderProxy", false, loader);
			Class<?> result = Class.forName("com.seibel.distanthorizons.api.objects.DhApiResult", false, loader);

			Method farClip = null;
			try {
				Class<?> renderUtil = Class.forName(
						"com.seibel.distanthorizons.core.util.RenderUtil", false, loader);
				farClip = renderUtil.getMethod("getFarClipPlaneDistanceInBlocks");
			} catch (ClassNotFoundException | NoSuchMethodException ignored) {
				// The required API can still provide an approximation below.
			}
			Field renderDefinition = null;
			Method getRenderDepth = null;
			Method getDepthRange = null;
			try {
				Class<?> internalProxy = Class.forName(
						"com.seibel.distanthorizons.core.render.DhApiRenderProxy", false, loader);
				// getDeclaredField can return a non-public field, so access is opened before the
				// later reads.
				renderDefinition = internalProxy.getDeclaredField("renderApiDef");
				renderDefinition.setAccessible(true);
				Class<?> renderDefinitionType = Class.forName(
						"com.seibel.distanthorizons.core.wrapperInterfaces.render.AbstractDhRenderApiDefinition",
						false, loader);
				getRenderDepth = renderDefinitionType.getMethod("getRenderDepth");
				// Looked up on its own so that a missing getDepthRange keeps renderDefinition and
				// getRenderDepth.
				try {
					getDepthRange = renderDefinitionType.getMethod("getDepthRange");
				} catch (NoSuchMethodException ignored) {
					// Without getDepthRange the depth range is treated as -1..1.
				}
			} catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException ignored) {
				// Without the render definition, forward depth is assumed.
			}

			Field renderParams = null;
			Field dhProjection = null;
			Field m22 = null;
			Field m23 = null;
			Field m32 = null;
			Field m33 = null;
			try {
				Class<?> clientApi = Class.forName(
						"com.seibel.distanthorizons.core.api.internal.ClientApi", false, loader);
				// Only the field handle is stored; its value is read again on each snapshot.
				renderParams = clientApi.getDeclaredField("RENDER_PARAMS");
				renderParams.setAccessible(true);
				Class<?> renderParam = Class.forName(
						"com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam",
						false, loader);
				dhProjection = renderParam.getField("dhProjectionMatrix");
				Class<?> matrix = Class.forName(
						"com.seibel.distanthorizons.api.objects.math.DhApiMat4f", false, loader);
				m22 = matrix.getField("m22");
				m23 = matrix.getField("m23");
				m32 = matrix.getField("m32");
				m33 = matrix.getField("m33");
			} catch (ClassNotFoundException | NoSuchFieldException ignored) {
				// Without these, the projection is approximated from the clip planes.
			}
			// Tries getDhDepthTextureGlId, then getDhDepthTextureId; if neither exists, the second
			// NoSuchMethodException fails the whole load.
			Method depthTexture;
			try {
				depthTexture = renderProxy.getMethod("getDhDepthTextureGlId");
			} catch (NoSuchMethodException ignored) {
				depthTexture = renderProxy.getMethod("getDhDepthTextureId");
			}
			return new Api(delayed.getField("configs"), delayed.getField("renderProxy"),
					config.getMethod("graphics"), graphics.getMethod("renderingEnabled"),
					graphics.getMethod("chunkRenderDistance"), configValue.getMethod("getValue"),
					renderProxy.getMethod("getRenderingApi"), depthTexture,
					renderProxy.getMethod("setDeferTransparentRendering", boolean.class),
					renderProxy.getMethod("getNearClipPlaneDistanceInBlocks", float.class),
					result.getField("success"), result.getField("payload"), farClip,
					renderDefinition, getRenderDepth, getDepthRange,
					renderParams, dhProjection, m22, m23, m32, m33,
					dhApi.getMethod("getModVersion"), dhApi.getMethod("getApiMajorVersion"),
					dhApi.getMethod("getApiMinorVersion"), dhApi.getMethod("getApiPatchVersion"));
		}

		/**
		 * Both DhApi.Delayed statics must be set before any handle that reads through them is
		 * used.
		 */
		private boolean dependenciesReady() throws IllegalAccessException {
			return this.configsField.get(null) != null && this.renderProxyField.get(null) != null;
		}

		/**
		 * Reads configs.graphics().renderingEnabled().getValue(); null configs or any value other
		 * than Boolean.TRUE counts as disabled.
		 */
		private boolean renderingEnabled() throws ReflectiveOperationException {
			Object configs = this.configsField.get(null);
			if (configs == null) return false;
			Object graphics = this.configGraphics.invoke(configs);
			Object enabled = this.graphicsRenderingEnabled.invoke(graphics);
			return Boolean.TRUE.equals(this.configValueGet.invoke(enabled));
		}

		private void deferTransparentRendering() throws ReflectiveOperationException {
			this.setDeferredTransparency(true);
		}

		/**
		 * Quietly skipped while renderProxy is null.
		 */
		private void setDeferredTransparency(boolean enabled) throws ReflectiveOperationException {
			Object renderProxy = this.renderProxyField.get(null);
			if (renderProxy != null) this.renderSetDeferredTransparency.invoke(renderProxy, enabled);
		}

		/**
		 * Checks run in order (proxy present on OPEN_GL, a successful result, a texture id above
		 * 0, a finite near above 0 and a far above near) and return unavailable at the first
		 * failure, before any projection is built.
		 */
		private DepthSnapshot depthSnapshot(float partialTick) throws ReflectiveOperationException {
			Object renderProxy = this.renderProxyField.get(null);
			// The rendering API is compared by its string form, so DH's enum type is never
			// referenced directly.
			if (renderProxy == null || !"OPEN_GL".equals(String.valueOf(this.renderGetRenderingApi.invoke(renderProxy)))) {
				return DepthSnapshot.unavailable();
			}
			Object result = this.renderGetDepthTexture.invoke(renderProxy);
			if (result == null || !this.resultSuccess.getBoolean(result)) return DepthSnapshot.unavailable();
			Object id = this.resultPayload.get(result);
			if (!(id instanceof Number texture) || texture.intValue() <= 0) return DepthSnapshot.unavailable();
			float nearPlane = ((Number) this.renderGetNearClip.invoke(renderProxy, partialTick)).floatValue();
			float farPlane = this.resolveFarClipDistance();
			if (!Float.isFinite(nearPlane) || !Float.isFinite(farPlane) || nearPlane <= 0.0F || farPlane <= nearPlane) {
				return DepthSnapshot.unavailable();
			}
			boolean reverseDepth = this.reverseDepth();
			boolean zeroToOneDepthRange = this.zeroToOneDepthRange();
			// Gets the reported near plane, before resolveProjection's own cap.
			DhProjectionTerms projection = this.resolveProjection(nearPlane, farPlane, reverseDepth);
			// Exact terms from DH have already passed valid(); this check covers the fallback
			// terms built from the planes.
			if (!projection.valid()) return DepthSnapshot.unavailable();
			DepthSnapshot snapshot = new DepthSnapshot(true, texture.intValue(), nearPlane, farPlane, projection,
					reverseDepth, zeroToOneDepthRange);
			if (!depthSnapshotLogged) {
				depthSnapshotLogged = true;
				LOGGER.info(
						"Distant Horizons model occlusion depth active: texture={}, reportedNear={}, far={}, projection=[{},{},{},{}], reverseZ={}, zeroToOneDepthRange={}.",
						snapshot.textureId(), snapshot.nearPlane(), snapshot.farPlane(), projection.m22(),
						projection.m23(), projection.m32(), projection.m33(), reverseDepth, zeroToOneDepthRange);
			}
			return snapshot;
		}

		/**
		 * Prefers the exact m22 to m33 of RENDER_PARAMS.dhProjectionMatrix when all optional
		 * handles resolved and the matrix is present and valid; otherwise it builds terms from the
		 * planes.
		 */
		private DhProjectionTerms resolveProjection(float reportedNearPlane, float farPlane, boolean reverseDepth)
				throws IllegalAccessException {
			if (this.internalRenderParams != null && this.internalDhProjection != null
					&& this.projectionM22 != null && this.projectionM23 != null
					&& this.projectionM32 != null && this.projectionM33 != null) {
				Object renderParam = this.internalRenderParams.get(null);
				Object projection = renderParam == null ? null : this.internalDhProjection.get(renderParam);
				if (projection != null) {
					DhProjectionTerms terms = new DhProjectionTerms(
							this.projectionM22.getFloat(projection),
							this.projectionM23.getFloat(projection),
							this.projectionM32.getFloat(projection),
							this.projectionM33.getFloat(projection));
					if (terms.valid()) return terms;
				}
			}
			// Fallback approximation when DH's exact projection matrix is unavailable.
			float effectiveNear = Math.min(reportedNearPlane, 7.5F);
			return reverseDepth ? DhProjectionTerms.reverse(effectiveNear, farPlane)
					: DhProjectionTerms.forward(effectiveNear, farPlane);
		}

		/**
		 * Forward depth is assumed when either handle is missing or the definition is null; only a
		 * value whose string form is "REVERSE_Z" switches to reverse depth.
		 */
		private boolean reverseDepth() throws ReflectiveOperationException {
			if (this.internalRenderDefinition == null || this.internalGetRenderDepth == null) return false;
			Object renderDefinition = this.internalRenderDefinition.get(null);
			if (renderDefinition == null) return false;
			return "REVERSE_Z".equals(String.valueOf(this.internalGetRenderDepth.invoke(renderDefinition)));
		}

		/**
		 * Same pattern as reverseDepth; without getDepthRange the -1..1 range is assumed.
		 */
		private boolean zeroToOneDepthRange() throws ReflectiveOperationException {
			if (this.internalRenderDefinition == null || this.internalGetDepthRange == null) return false;
			Object renderDefinition = this.internalRenderDefinition.get(null);
			if (renderDefinition == null) return false;
			return "ZERO_TO_POS_ONE".equals(String.valueOf(this.internalGetDepthRange.invoke(renderDefinition)));
		}

		/**
		 * Uses DH's own far-plane value when that method resolved. Otherwise 64 chunks give (64 ×
		 * 16 + 512) × 2 = 3072 blocks and 0 chunks give 1024; the result is never below 1024.
		 */
		private float resolveFarClipDistance() throws ReflectiveOperationException {
			if (this.farClipDistance != null) {
				return ((Number) this.farClipDistance.invoke(null)).floatValue();
			}
			// Estimate from the LOD render distance, with extra headroom.
			Object configs = this.configsField.get(null);
			Object graphics = this.configGraphics.invoke(configs);
			Object distance = this.graphicsChunkRenderDistance.invoke(graphics);
			int chunks = ((Number) this.configValueGet.invoke(distance)).intValue();
			return Math.max(1024.0F, (chunks * 16.0F + 512.0F) * 2.0F);
		}

		/**
		 * The version getters are static methods, hence invoke(null).
		 */
		private String modVersion() throws ReflectiveOperationException {
			return String.valueOf(this.modVersionMethod.invoke(null));
		}

		private int apiMajor() throws ReflectiveOperationException {
			return ((Number) this.apiMajorMethod.invoke(null)).intValue();
		}

		private int apiMinor() throws ReflectiveOperationException {
			return ((Number) this.apiMinorMethod.invoke(null)).intValue();
		}

		private int apiPatch() throws ReflectiveOperationException {
			return ((Number) this.apiPatchMethod.invoke(null)).intValue();
		}
	}
}
