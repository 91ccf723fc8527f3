/*
 * Holds the four perspective-projection terms that turn a view-space depth into clip z and w. The
 * terms come either from DH's matrix or from the near and far planes in forward or reversed form,
 * and projectViewDepth uses them to turn a block distance into a depth-buffer value.
 */
package com.telnetec.dhpe.client.dh;

public record DhProjectionTerms(float m22, float m23, float m32, float m33) {
	public static DhProjectionTerms forward(float near, float far) {
		float denominator = near - far;
		return new DhProjectionTerms((far + near) / denominator, 2.0F * far * near / denominator, -1.0F, 0.0F);
	}

	public static DhProjectionTerms reverse(float near, float far) {
		float denominator = far - near;
		return new DhProjectionTerms(near / denominator, near * far / denominator, -1.0F, 0.0F);
	}

	public boolean valid() {
		return Float.isFinite(this.m22)
				&& Float.isFinite(this.m23)
				&& Float.isFinite(this.m32)
				&& Float.isFinite(this.m33)
				&& Math.abs(this.m32) + Math.abs(this.m33) > 1.0e-6F;
	}

	/**
	 * Example with forward(1, 3), where m22 is -2 and m23 is -3: depth 1 gives clipZ -1, clipW 1,
	 * NDC -1, remapped to 0. Depth 3 gives NDC 1, remapped to 1. A w of zero returns 1.
	 */
	public float projectViewDepth(float depthBlocks, boolean zeroToOneDepthRange) {
		// Clamp to a small positive depth so the point always lies in front of the camera.
		float viewZ = -Math.max(depthBlocks, 0.0001F);
		float clipZ = this.m22 * viewZ + this.m23;
		float clipW = this.m32 * viewZ + this.m33;
		if (Math.abs(clipW) <= 1.0e-6F) {
			return 1.0F;
		}
		float ndcDepth = clipZ / clipW;
		return zeroToOneDepthRange ? ndcDepth : ndcDepth * 0.5F + 0.5F;
	}
}
