precision mediump float;

uniform sampler2D k_Texture;
// ETC1 has no alpha, so this second texture carries it in its red channel.
uniform sampler2D u_Occlusion;

varying vec2 v_TexCoordinate;

void main()
{
    // Blending is off while the models draw, so clear parts are discarded instead.
    float alpha = texture2D(u_Occlusion, v_TexCoordinate).r;
    if (alpha < 0.5)
        discard;
    gl_FragColor = vec4(texture2D(k_Texture, v_TexCoordinate).rgb, alpha);
}
