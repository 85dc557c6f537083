package com.adobe.internal.xmp.g;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class b extends PushbackReader {

    // parser state: 0 start, 1 after '&', 2 after "&#", 3 hex digits, 4 decimal digits, 5 error
    private int a;

    // character code accumulated from the digits
    private int b;

    // number of digits read so far
    private int c;

    public b(Reader in) {
        // Eight chars is the longest sequence pushed back: "&#x" with four hex digits plus the
        // fifth char that fails, or "&#" with five decimal digits plus the sixth.
        super(in, 8);

        this.a = 0;
        this.b = 0;
        this.c = 0;
    }


    private char d(char c) {
        char result = c;
        switch (a) {
            case 0:
                if (c == '&') a = 1;
                break;

            case 1:
                if (c == '#') {
                    a = 2;
                } else {
                    a = 5;
                }
                break;

            case 2:
                // Only a lowercase x starts the hex form.
                if (c == 'x') {
                    b = 0;
                    this.c = 0;
                    a = 3;
                } else if ('0' <= c && c <= '9') {
                    b = Character.digit(c, 10);
                    this.c = 1;
                    a = 4;
                } else {
                    a = 5;
                }
                break;

            case 3:
                if (('0' <= c && c <= '9') || ('a' <= c && c <= 'f') || ('A' <= c && c <= 'F')) {
                    b *= 16;
                    b += Character.digit(c, 16);
                    this.c++;
                    // Hex allows up to 4 digits. The next digit is an error.
                    if (this.c <= 4) {
                        a = 3;
                    } else {
                        a = 5;
                    }
                } else if (c == ';' && isControlChar((char) b)) {
                    a = 0;
                    result = (char) b;
                } else {
                    a = 5;
                }
                break;

            case 4:
                if ('0' <= c && c <= '9') {
                    b *= 10;
                    b += Character.digit(c, 10);
                    this.c++;
                    if (this.c <= 5) {
                        a = 4;
                    } else {
                        a = 5;
                    }
                } else if (c == ';' && isControlChar((char) b)) {
                    a = 0;
                    result = (char) b;
                } else {
                    a = 5;
                }
                break;

            // After an error one char passes unchanged. On the reread the '&' therefore comes out
            // literally and does not open a reference again.
            case 5:
                a = 0;
                break;
        }

        return result;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        int token;
        // This holds the partial reference read in this call; pos is its next free slot.
        char[] buffer = new char[8];
        boolean readValid = true;
        int pos = 0, charsRead = 0;

        while (readValid && charsRead < len) {
            token = super.read(buffer, pos, 1);
            readValid = (token == 1);

            if (readValid) {
                char c = d(buffer[pos]);

                switch (a) {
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
                        // Pushes back the failed reference plus the current char so all of them
                        // are reread literally.
                        unread(buffer, 0, pos + 1);
                        readValid = true;
                        pos = 0;
                        break;
                }
            } else if (pos > 0) {
                unread(buffer, 0, pos);
                readValid = true;
                a = 5;
                pos = 0;
            }
        }

        // -1 is returned only when the input ended and nothing was read.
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
