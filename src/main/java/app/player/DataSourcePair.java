/*
 * Holds a source type number with two ExoPlayer DataSource.Factory instances, one primary and one
 * fallback. All three are set only in the constructor and have getters but no setters.
 */
package app.player;

import com.google.android.exoplayer2.upstream.DataSource;

public class DataSourcePair {

    private int sourceType;
    private DataSource.Factory primaryFactory;
    private DataSource.Factory fallbackFactory;


    public DataSourcePair(int sourceType, DataSource.Factory primaryFactory, DataSource.Factory fallbackFactory) {
        this.sourceType = sourceType;
        this.primaryFactory = primaryFactory;
        this.fallbackFactory = fallbackFactory;
    }

    public DataSource.Factory getPrimaryFactory() {
        return primaryFactory;
    }

    public DataSource.Factory getFallbackFactory() {
        return fallbackFactory;
    }

    public int getSourceType() {
        return sourceType;
    }
}
