// Cleaned path. Tag 0.6 is path type 0; 0.4 and 0.2 are any other type. Output is premultiplied.
precision mediump float;
varying float vTag;

void main() {
    if (vTag > 0.5) {
        gl_FragColor = vec4(0.26, 0.56, 0.94, 1.0);
    } else {
        gl_FragColor = vec4(0.27, 0.27, 0.27, 0.6);
    }
}
