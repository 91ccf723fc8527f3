// Stand-in for blaze3d's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat f_166851_ = new VertexFormat(List.of("Position", "Color", "Normal"));

    private DefaultVertexFormat() {
    }
}
