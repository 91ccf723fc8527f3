// Stand-in for Minecraft's ShaderInstance: reads its JSON, compiles and links its GLSL, hands out samplers and uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.lwjgl.opengl.GL33;

public class ShaderInstance {
    private final String name;
    private final int program;
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    /**
     * Uniform types, counts and default values in the JSON are not read; each listed name just
     * gets an empty Uniform.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        ResourceLocation json = new ResourceLocation(location.m_135827_(), "shaders/core/" + location.m_135815_() + ".json");
        JsonObject root;
        try (InputStream input = provider.m_215593_(json).m_215507_()) {
            root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement sampler : root.getAsJsonArray("samplers")) {
            samplers.put(sampler.getAsJsonObject().get("name").getAsString(), null);
        }
        for (JsonElement uniform : root.getAsJsonArray("uniforms")) {
            String uniformName = uniform.getAsJsonObject().get("name").getAsString();
            uniforms.put(uniformName, new Uniform());
        }
        program = GL33.glCreateProgram();
        // Shader source is compiled exactly as read, without the #moj_import expansion Minecraft's
        // loader performs.
        int vertex = compile(provider, root.get("vertex").getAsString(), ".vsh", GL33.GL_VERTEX_SHADER);
        int fragment = compile(provider, root.get("fragment").getAsString(), ".fsh", GL33.GL_FRAGMENT_SHADER);
        int index = 0;
        for (String attribute : format.m_166911_()) {
            GL33.glBindAttribLocation(program, index++, attribute);
        }
        GL33.glLinkProgram(program);
        GL33.glDeleteShader(vertex);
        GL33.glDeleteShader(fragment);
        if (GL33.glGetProgrami(program, GL33.GL_LINK_STATUS) == GL33.GL_FALSE) {
            throw new IOException("Error linking shader " + name + ": " + GL33.glGetProgramInfoLog(program));
        }
    }

    private int compile(ResourceProvider provider, String program, String extension, int type) throws IOException {
        ResourceLocation id = new ResourceLocation(program);
        String source;
        try (InputStream input = provider.m_215593_(new ResourceLocation(id.m_135827_(),
                "shaders/core/" + id.m_135815_() + extension)).m_215507_()) {
            source = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        int shader = GL33.glCreateShader(type);
        GL33.glShaderSource(shader, source);
        GL33.glCompileShader(shader);
        if (GL33.glGetShaderi(shader, GL33.GL_COMPILE_STATUS) == GL33.GL_FALSE) {
            throw new IOException("Couldn't compile " + program + extension + ": " + GL33.glGetShaderInfoLog(shader));
        }
        GL33.glAttachShader(this.program, shader);
        return shader;
    }

    public String m_173365_() {
        return name;
    }

    public void m_173350_(String sampler, Object texture) {
        if (samplers.containsKey(sampler)) {
            samplers.put(sampler, texture);
        }
    }

    public Object sampler(String sampler) {
        return samplers.get(sampler);
    }

    public Uniform m_173348_(String uniform) {
        return uniforms.get(uniform);
    }
}
