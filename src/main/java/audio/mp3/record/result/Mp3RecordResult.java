package audio.mp3.record.result;

import cn.gallelia.media.record.result.RecordResult;

/**
 * The take as an MP3 file at filePath.
 */
public class Mp3RecordResult extends RecordResult {
    private final String filePath;

    public Mp3RecordResult(String filePath, Object tag) {
        super(tag);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
