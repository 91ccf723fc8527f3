// Stand-in for blaze3d's Uniform: keeps the values set on it.
package com.mojang.blaze3d.shaders;

/**
 * Only stores values, whereas Minecraft's Uniform also uploads them to its shader program.
 */
public class Uniform {
    private final float[] floats = new float[4];
    private int intValue;

    public void m_5985_(float value) {
        floats[0] = value;
    }

    public void m_7971_(float first, float second) {
        floats[0] = first;
        floats[1] = second;
    }

    public void m_5805_(float first, float second, float third, float fourth) {
        floats[0] = first;
        floats[1] = second;
        floats[2] = third;
        floats[3] = fourth;
    }

    public void m_142617_(int value) {
        intValue = value;
    }

    public float[] floats() {
        return floats.clone();
    }

    public int intValue() {
        return intValue;
    }

}
