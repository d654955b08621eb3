precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float alpha;
void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 layer = texture2D(inputImageTexture2, textureCoordinate);
    vec3 blended = min(base.rgb + layer.rgb, vec3(1.0));
    gl_FragColor = vec4(mix(base.rgb, blended, layer.a * alpha), base.a);
}
