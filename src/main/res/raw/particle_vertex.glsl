uniform mat4 u_Matrix;
uniform float u_Time;

attribute vec3 a_Position;
attribute vec3 a_Color;
attribute vec3 a_DirectionVector;
attribute float a_ParticleStartTime;

varying vec3 v_Color;
varying float v_Age;

void main()
{
    v_Color = a_Color;
    v_Age = u_Time - a_ParticleStartTime;
    // Straight along its direction, then pulled down more with every second of age.
    vec3 position = a_Position + a_DirectionVector * v_Age;
    position.y -= v_Age * v_Age / 8.0;
    gl_Position = u_Matrix * vec4(position, 1.0);
    gl_PointSize = 24.0;
}
