// Stand-in for blaze3d's Uniform: keeps the values set on it.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

public class Uniform {
    private final String name;
    private final float[] floats = new float[4];
    private int intValue;

    public Uniform(String name) {
        this.name = name;
    }

    public String m_85599_() {
        return name;
    }

    public void m_5985_(float value) {
        floats[0] = value;
    }

    public void m_7971_(float first, float second) {
        floats[0] = first;
        floats[1] = second;
    }

    public void m_5889_(float first, float second, float third) {
        floats[0] = first;
        floats[1] = second;
        floats[2] = third;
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

    @Override
    public String toString() {
        return name + Arrays.toString(floats) + "/" + intValue;
    }
}
