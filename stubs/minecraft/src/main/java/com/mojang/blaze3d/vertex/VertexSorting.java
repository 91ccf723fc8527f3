// Stand-in for blaze3d's VertexSorting.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting f_276450_ = new VertexSorting() {
    };
}
