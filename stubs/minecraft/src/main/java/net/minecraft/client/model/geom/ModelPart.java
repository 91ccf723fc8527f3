// Stand-in for Minecraft's ModelPart: one box, written as six quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ModelPart {
    private static final int[][] FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    private final float[] min;
    private final float[] max;

    public ModelPart(float x0, float y0, float z0, float x1, float y1, float z1) {
        this.min = new float[]{x0, y0, z0};
        this.max = new float[]{x1, y1, z1};
    }

    /**
     * Ignores any pose, visibility and children of its own and uses 0-to-1 face UVs; Minecraft's
     * ModelPart applies its pose and its cubes' texture coordinates.
     */
    public void m_104301_(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        for (int face = 0; face < FACES.length; face++) {
            for (int corner : FACES[face]) {
                buffer.m_252986_(matrix, (corner & 4) == 0 ? min[0] : max[0], (corner & 2) == 0 ? min[1] : max[1],
                                (corner & 1) == 0 ? min[2] : max[2])
                        .m_6122_(255, 255, 255, 255).m_7421_((corner & 4) == 0 ? 0.0F : 1.0F, (corner & 2) == 0 ? 0.0F : 1.0F)
                        .m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF).m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF)
                        .m_252939_(normal, NORMALS[face][0], NORMALS[face][1], NORMALS[face][2]);
                buffer.m_5752_();
            }
        }
    }
}
