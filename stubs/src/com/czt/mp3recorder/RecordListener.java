// Stands in for the mp3recorder library's recording listener (com.czt.mp3recorder): told,
// on the recorder's handler, when a recording starts, ends with its file, or fails.
package com.czt.mp3recorder;

import java.io.File;

public interface RecordListener {
    void startRecording();

    void stopRecording(File file);

    void errorRecording(Exception e);
}
