// Stands in for the Flutter embedding's StandardMessageCodec (INSTANCE is its shared instance). The
// stand-in's messenger passes objects, so it has nothing to encode.
package io.flutter.plugin.common;

public final class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private StandardMessageCodec() {
    }
}
