// Tags: 0 textured quad, 0.2 area outline dot (colour from aColor), 0.4 wall line core point,
// 0.8 wall line halo point, 1.0 wall line strip. Output is premultiplied.
precision mediump float;
uniform sampler2D uTexture;
varying vec2 vCoordinate;
varying vec4 vColor;
varying float vTag;

void main() {
    if (vTag < 0.1) {
        gl_FragColor = texture2D(uTexture, vCoordinate);
    } else if (vTag < 0.9 && length(gl_PointCoord - vec2(0.5)) > 0.5) {
        // Tags below 0.9 are points: keep them round.
        discard;
    } else if (vTag < 0.3) {
        gl_FragColor = vec4(vColor.rgb * vColor.a, vColor.a);
    } else if (vTag < 0.6) {
        gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);
    } else {
        gl_FragColor = vec4(0.9, 0.22, 0.21, 1.0);
    }
}
