// Stands in for the Flutter embedding's standard message codec (minified as io.flutter.plugin.common.r;
// a is its shared instance). The stand-in's messenger passes objects, so it has nothing to encode.
package io.flutter.plugin.common;

public final class r {
    public static final r a = new r();

    private r() {
    }
}
