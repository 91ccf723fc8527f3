// Stand-in for Mojang's Axis.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = degrees -> new Quaternionf().rotationX(degrees);
    Axis f_252392_ = degrees -> new Quaternionf().rotationY(-degrees);
    Axis f_252436_ = degrees -> new Quaternionf().rotationY(degrees);
    Axis f_252393_ = degrees -> new Quaternionf().rotationZ(-degrees);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
