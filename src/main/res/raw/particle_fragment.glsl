precision mediump float;

uniform sampler2D u_TextureUnit;

varying vec3 v_Color;
varying float v_Age;

void main()
{
    // Blending is additive, so a darker colour fades the particle out as it ages.
    float fade = max(0.0, 1.0 - v_Age / 10.0);
    gl_FragColor = vec4(v_Color * fade, 1.0) * texture2D(u_TextureUnit, gl_PointCoord);
}
