/*
 * A Reader filter that replaces ASCII control characters with spaces, both raw ones and those
 * written as numeric character references such as &#x1F; or &#31;. read pulls one char at a time
 * from the wrapped reader and feeds it to processChar, a state machine kept in the state field.
 * While a reference is being recognised, its chars are held in a local buffer. If it turns out not
 * to name a control character, they are pushed back and read again as plain text.
 */
package com.adobe.internal.xmp.g;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class FixASCIIControlsReader extends PushbackReader {

    // parser state: 0 start, 1 after '&', 2 after "&#", 3 hex digits, 4 decimal digits, 5 error
    private int state;

    // character code accumulated from the digits
    private int control;

    // number of digits read so far
    private int digits;

    public FixASCIIControlsReader(Reader in) {
        // Pushback room of 8 covers the longest held sequence: "&#x", four hex digits and the char
        // that breaks the pattern, or "&#", five decimal digits and the next char.
        super(in, 8);

        this.state = 0;
        this.control = 0;
        this.digits = 0;
    }


    private char processChar(char c) {
        char result = c;
        switch (state) {
            case 0:
                if (c == '&') state = 1;
                break;

            case 1:
                if (c == '#') {
                    state = 2;
                } else {
                    state = 5;
                }
                break;

            case 2:
                // Only a lower-case x starts a hex reference.
                if (c == 'x') {
                    control = 0;
                    digits = 0;
                    state = 3;
                } else if ('0' <= c && c <= '9') {
                    control = Character.digit(c, 10);
                    digits = 1;
                    state = 4;
                } else {
                    state = 5;
                }
                break;

            case 3:
                if (('0' <= c && c <= '9') || ('a' <= c && c <= 'f') || ('A' <= c && c <= 'F')) {
                    control *= 16;
                    control += Character.digit(c, 16);
                    digits++;
                    // A fifth hex digit ends the match, since four cover every char value.
                    if (digits <= 4) {
                        state = 3;
                    } else {
                        state = 5;
                    }
                } else if (c == ';' && isControlChar((char) control)) {
                    state = 0;
                    result = (char) control;
                } else {
                    state = 5;
                }
                break;

            case 4:
                if ('0' <= c && c <= '9') {
                    control *= 10;
                    control += Character.digit(c, 10);
                    digits++;
                    if (digits <= 5) {
                        state = 4;
                    } else {
                        state = 5;
                    }
                } else if (c == ';' && isControlChar((char) control)) {
                    state = 0;
                    result = (char) control;
                } else {
                    state = 5;
                }
                break;

            // Reached while re-reading pushed-back chars: the first of them, always the '&',
            // passes as plain text and matching starts again from the next char.
            case 5:
                state = 0;
                break;
        }

        return result;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        int token;
        char[] buffer = new char[8];
        boolean readValid = true;
        int pos = 0, charsRead = 0;

        while (readValid && charsRead < len) {
            token = super.read(buffer, pos, 1);
            readValid = (token == 1);

            if (readValid) {
                char c = processChar(buffer[pos]);

                switch (state) {
                    case 0:
                        // Control chars come out as a space, decoded ones included. Once a
                        // reference ends, only its decoded char is written, because pos resets.
                        if (isControlChar(c)) c = ' ';
                        cbuf[off] = c;
                        charsRead++;
                        off++;
                        pos = 0;
                        readValid = true;
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        pos++;
                        break;

                    case 5:
                        // Pushes back the held chars plus the current one, pos + 1, so the whole
                        // failed reference is re-read; state 5 makes its '&' pass through
                        // literally.
                        unread(buffer, 0, pos + 1);
                        readValid = true;
                        pos = 0;
                        break;
                }
            } else if (pos > 0) {
                // Input ended inside a reference: the held chars are pushed back and re-read as
                // text, for example a trailing "&#3".
                unread(buffer, 0, pos);
                readValid = true;
                state = 5;
                pos = 0;
            }
        }

        // -1 only when nothing was produced and the input is exhausted.
        if (charsRead <= 0 && !readValid) {
            return -1;
        } else {
            return charsRead;
        }
    }

    // xmpcore's Utils.isControlChar, which its package keeps to itself: C0 controls and DEL, less
    // tab, line feed and carriage return.
    private static boolean isControlChar(char c) {
        return (c <= 0x1F || c == 0x7F) && c != 0x09 && c != 0x0A && c != 0x0D;
    }
}
