// Stand-in for TaCZ's BedrockCube: a box (pixels, from its part's pivot) with box UVs, written as six quads.
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class BedrockCube {
    // Corners as bits x=4, y=2, z=1, counter-clockwise seen from outside: -x, +x, -y, +y, -z, +z.
    private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    // Per face: the corner bit and direction (+1 or -1) that run along u, then along v.
    private static final int[][] UV_AXES = {{1, 1, 2, -1}, {1, -1, 2, -1}, {4, 1, 1, 1}, {4, 1, 1, 1}, {4, -1, 2, -1}, {4, 1, 2, -1}};
    private final float[] min;
    private final float[] max;
    private final float[][] uvs;

    public BedrockCube(float x, float y, float z, float width, float height, float depth, float inflate,
                       float u, float v, float textureWidth, float textureHeight) {
        this.min = new float[]{(x - inflate) / 16.0F, (y - inflate) / 16.0F, (z - inflate) / 16.0F};
        this.max = new float[]{(x + width + inflate) / 16.0F, (y + height + inflate) / 16.0F, (z + depth + inflate) / 16.0F};
        float w = width;
        float h = height;
        float d = depth;
        float[][] rects = {{u, v + d, u + d, v + d + h}, {u + d + w, v + d, u + d + d + w, v + d + h},
                {u + d + w, v, u + d + w + w, v + d}, {u + d, v, u + d + w, v + d},
                {u + d, v + d, u + d + w, v + d + h}, {u + d + d + w, v + d, u + d + d + w + w, v + d + h}};
        for (float[] rect : rects) {
            rect[0] /= textureWidth;
            rect[2] /= textureWidth;
            rect[1] /= textureHeight;
            rect[3] /= textureHeight;
        }
        this.uvs = rects;
    }

    public void compile(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        Matrix4f matrix = pose.m_252922_();
        for (int face = 0; face < FACES.length; face++) {
            Vector3f normal = pose.m_252943_().transform(new Vector3f(NORMALS[face][0], NORMALS[face][1], NORMALS[face][2]));
            normal.normalize();
            int[] axes = UV_AXES[face];
            float[] rect = uvs[face];
            for (int corner : FACES[face]) {
                Vector4f position = matrix.transform(new Vector4f((corner & 4) == 0 ? min[0] : max[0],
                        (corner & 2) == 0 ? min[1] : max[1], (corner & 1) == 0 ? min[2] : max[2], 1.0F));
                float su = along(corner, axes[0], axes[1]);
                float sv = along(corner, axes[2], axes[3]);
                buffer.m_5954_(position.x(), position.y(), position.z(), red, green, blue, alpha,
                        rect[0] + (rect[2] - rect[0]) * su, rect[1] + (rect[3] - rect[1]) * sv,
                        overlay, light, normal.x(), normal.y(), normal.z());
            }
        }
    }

    private static float along(int corner, int bit, int direction) {
        boolean high = (corner & bit) != 0;
        return high == (direction > 0) ? 1.0F : 0.0F;
    }
}
