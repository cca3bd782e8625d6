uniform mat4 u_Matrix;

attribute vec3 a_Position;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;

void main()
{
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_Matrix * vec4(a_Position, 1.0);
    // The box writes depth, so it goes just in front of the far plane: every scene stays in front
    // of it, whatever its own far plane.
    gl_Position.z = gl_Position.w * 0.99999;
}
