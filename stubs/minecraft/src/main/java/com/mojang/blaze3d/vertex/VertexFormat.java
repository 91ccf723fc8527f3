// Stand-in for blaze3d's VertexFormat: its attribute names.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> attributes;

    public VertexFormat(List<String> attributes) {
        this.attributes = attributes;
    }

    public List<String> m_166911_() {
        return attributes;
    }

    /**
     * Only three modes; Minecraft's VertexFormat.Mode also has strip, fan and debug-line modes.
     */
    public enum Mode {
        LINES,
        TRIANGLES,
        QUADS
    }
}
