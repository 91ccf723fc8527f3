// Stand-in for TaCZ's BedrockPart: a pivot (pixels, from the parent), an x rotation, cubes and child parts.
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;

public class BedrockPart {
    public final String name;
    public final List<BedrockPart> children = new ArrayList<>();
    public final List<BedrockCube> cubes = new ArrayList<>();
    public float x;
    public float y;
    public float z;
    public float xRot;
    public boolean visible = true;
    public boolean illuminated;

    public BedrockPart(String name, float x, float y, float z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BedrockPart addCube(BedrockCube cube) {
        cubes.add(cube);
        return this;
    }

    public BedrockPart addChild(BedrockPart child) {
        children.add(child);
        return this;
    }

    /**
     * Only the pivot and an x rotation are applied; TaCZ's part also turns about y and z and
     * scales.
     */
    public void translateAndRotateAndScale(PoseStack pose) {
        pose.m_85837_(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F) {
            pose.m_252781_(Axis.f_252529_.m_252961_(xRot));
        }
    }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        if (!visible) {
            return;
        }
        int partLight = illuminated ? LightTexture.f_173040_ : light;
        pose.m_85836_();
        translateAndRotateAndScale(pose);
        for (BedrockCube cube : cubes) {
            cube.compile(pose.m_85850_(), buffer, partLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (BedrockPart child : children) {
            child.render(pose, buffer, partLight, overlay);
        }
        pose.m_85849_();
    }
}
