#version 150

uniform sampler2D Sampler0;
uniform sampler2D DhDepthSampler;

uniform vec4 ColorModulator;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;

uniform vec2 ScreenSize;
// DH projection terms m22, m23, m32, m33.
uniform vec4 DhProjection;
uniform int DhReverseDepth;
uniform int DhZeroToOneDepth;
uniform float DhDepthBias;
uniform int DhOcclusion;

in float vertexDistance;
in float viewDepth;
in vec4 vertexColor;
in vec4 lightMapColor;
in vec4 overlayColor;
in vec2 texCoord0;

out vec4 fragColor;

// Mirrors DhProjectionTerms.projectViewDepth.
float dh_depth(float depthBlocks) {
    float viewZ = -max(depthBlocks, 0.0001);
    float clipZ = DhProjection.x * viewZ + DhProjection.y;
    float clipW = DhProjection.z * viewZ + DhProjection.w;
    if (abs(clipW) <= 1.0e-6) {
        return 1.0;
    }
    float ndcDepth = clipZ / clipW;
    return DhZeroToOneDepth != 0 ? ndcDepth : ndcDepth * 0.5 + 0.5;
}

vec4 linear_fog(vec4 inColor, float distance, float fogStart, float fogEnd, vec4 fogColor) {
    if (distance <= fogStart) {
        return inColor;
    }
    float fogValue = distance < fogEnd ? smoothstep(fogStart, fogEnd, distance) : 1.0;
    return vec4(mix(inColor.rgb, fogColor.rgb, fogValue * fogColor.a), inColor.a);
}

void main() {
    if (DhOcclusion != 0) {
        float lodDepth = texture(DhDepthSampler, gl_FragCoord.xy / ScreenSize).r;
        float modelDepth = dh_depth(viewDepth);
        // Reverse depth stores nearer surfaces as larger values.
        bool hidden = DhReverseDepth != 0
                ? lodDepth > modelDepth + DhDepthBias
                : lodDepth < modelDepth - DhDepthBias;
        if (hidden) {
            discard;
        }
    }

    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    if (color.a < 0.1) {
        discard;
    }
    color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
    color *= lightMapColor;
    fragColor = linear_fog(color, vertexDistance, FogStart, FogEnd, FogColor);
}
