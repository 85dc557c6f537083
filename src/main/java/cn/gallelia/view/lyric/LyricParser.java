/*
 * Turns LRC-style lyric text, from a String or an InputStream, into a Lyric. Each line is trimmed
 * and tested first against the time-line pattern. A match produces one sentence for every leading
 * time tag. Any other line is tried as an [xx:value] info tag that sets metadata. After all lines
 * are read, the sentence list is sorted by time, so the order of lines in the input does not
 * matter.
 */
package cn.gallelia.view.lyric;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用方法 Lyric parse = new LyricParser().parse(lyricString);
 */
public final class LyricParser {

    /**
     * Matches a whole lowercase tag such as [ti:Song]. The value group is greedy, so it runs to
     * the last ']' on the line.
     */
    private static final Pattern REGEX_INFO   = Pattern.compile("\\[([a-z]+):(.*)]");
    /**
     * Matches one or more leading time tags, group 1, followed by the lyric text, group 3, which
     * may be empty.
     */
    private static final Pattern REGEX_TIME_LIME = Pattern.compile("((\\[\\d\\d:\\d+\\.\\d+])+)(.*)");
    /**
     * Pulls single tags out of group 1. Seconds must be exactly two digits here, so a tag such as
     * [01:5.00] passes the line pattern above but produces no sentence.
     */
    private static final Pattern REGEX_TIME   = Pattern.compile("\\[(\\d\\d):(\\d\\d)\\.(\\d+)]");

    public Lyric parse(String data) throws IOException {
        return parseInternal(new BufferedReader(new StringReader(data)));
    }

    /**
     * InputStreamReader without a charset decodes with the platform default charset.
     */
    public Lyric parse(InputStream in) throws IOException {
        return parseInternal(new BufferedReader(new InputStreamReader(in)));
    }


    private Lyric parseInternal(BufferedReader in) throws IOException {
        Lyric lyric = new Lyric();
        String line;
        String ln;
        Matcher limeMatcher;
        Matcher timeMatcher;
        while ((ln = in.readLine()) != null) {
            // Only truly empty lines are skipped here; a whitespace-only line trims to "" and then
            // fails the info pattern, so it is ignored too.
            if (TextUtils.isEmpty(ln)) continue;

            line = ln.trim();
            limeMatcher = REGEX_TIME_LIME.matcher(line);
            if (limeMatcher.matches()) {
                String poem = limeMatcher.group(1);
                String txt = limeMatcher.group(3);
                // Turns a literal backslash followed by n into a real newline, so one sentence can
                // span several display lines.
                txt = txt.replaceAll("\\\\n", "\n");
                timeMatcher = REGEX_TIME.matcher(poem);
                // Adds one sentence per tag, all sharing the same text: "[00:01.00][00:05.00]Hi"
                // gives sentences at 1000 and 5000 ms.
                while (timeMatcher.find()) {
                    long min = Long.parseLong(timeMatcher.group(1));
                    long sec = Long.parseLong(timeMatcher.group(2));
                    String mil = timeMatcher.group(3);

                    // 两位小数表示百分之一秒，需乘以 10 换算成毫秒
                    int multiple = mil.length() == 1 ? 100 : mil.length() == 2 ? 10 : 1;
                    // Example: [01:02.50] gives 60000 + 2000 + 50 × 10 = 62500 ms, and [01:02.500]
                    // gives the same. A one-digit fraction like .5 is read as 500 ms.
                    lyric.addSentence(min * 60 * 1000 + sec * 1000 + Long.parseLong(mil) * multiple, txt);
                }

            } else {
                parseInfo(line, lyric);
            }
        }

        // Needed because multi-tag lines and unordered input add times out of sequence.
        Collections.sort(lyric.getSentences());

        return lyric;
    }

    /**
     * Lines that do not match, unknown tag names, and the offset and re tags are all ignored
     * without error.
     */
    private void parseInfo(String line, Lyric lyric) {
        Matcher infoMatcher = REGEX_INFO.matcher(line);
        if (infoMatcher.matches()) {
            String name = infoMatcher.group(1);
            String value = infoMatcher.group(2);
            switch (name) {
                case TAG_TI:
                    lyric.setTitle(value);
                    break;
                case TAG_AR:
                    lyric.setArtist(value);
                    break;
                case TAG_AL:
                    lyric.setAlbum(value);
                    break;
                case TAG_AU:
                    lyric.setAuthor(value);
                    break;
                case TAG_BY:
                    lyric.setCreator(value);
                    break;
                case TAG_VE:
                    lyric.setVersion(value);
                    break;
                case TAG_OFFSET:
                case TAG_RE:
                    break;
                default:
                    break;
            }
        }
    }

    private static final String TAG_TI     = "ti";
    private static final String TAG_AR     = "ar";
    private static final String TAG_AL     = "al";
    private static final String TAG_AU     = "au";
    private static final String TAG_BY     = "by";
    private static final String TAG_OFFSET = "offset";
    private static final String TAG_RE     = "re";
    private static final String TAG_VE     = "ve";
}
