// Shared by both programs. aPosition.z is a tag that picks the colour in the fragment shader;
// 2-component positions (textured quads) get z = 0.
attribute vec4 aPosition;
attribute vec2 aCoordinate;
attribute vec4 aColor;
uniform mat4 aMatrix;
uniform float aPointSize;
varying vec2 vCoordinate;
varying vec4 vColor;
varying float vTag;

void main() {
    gl_Position = aMatrix * vec4(aPosition.xy, 0.0, 1.0);
    gl_PointSize = aPointSize;
    vCoordinate = aCoordinate;
    vColor = aColor;
    vTag = aPosition.z;
}
