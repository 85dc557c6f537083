// Stands in for the Flutter embedding's FlutterView; the app names only its render mode.
package io.flutter.embedding.android;

public class FlutterView {

    public enum RenderMode {
        texture
    }
}
