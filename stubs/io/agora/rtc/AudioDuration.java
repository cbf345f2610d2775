// Part of the stand-in for the Agora RTC SDK (media engine): reads how long an audio file plays, for audio mixing.
// MP3 (MPEG-1/2/2.5, layers I-III) is walked frame by frame after any ID3v2 tag, so variable-bitrate files come out
// right (a leading Xing/Info header frame holds no sound and is not counted); WAV is its data size over its byte
// rate. Any other file, or one that cannot be read, gives -1.
package io.agora.rtc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

final class AudioDuration {

    /** kbps by bitrate index: MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I, then layers II and III. */
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /** MPEG-1 rates; MPEG-2 halves them, MPEG-2.5 quarters them. */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    /** A file with no frame in this many bytes after its tag is not an MP3. */
    private static final int SYNC_SEARCH = 64 * 1024;

    private AudioDuration() {
    }

    static long millis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < 12) {
                return -1;
            }
            byte[] head = new byte[12];
            in.readFully(head);
            if (tag(head, 0, "RIFF") && tag(head, 8, "WAVE")) {
                return wavMillis(in);
            }
            long start = tag(head, 0, "ID3")
                    ? 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f))
                    + ((head[5] & 0x10) != 0 ? 10 : 0)
                    : 0;
            return mp3Millis(in, start);
        } catch (IOException e) {
            return -1;
        }
    }

    private static long mp3Millis(RandomAccessFile in, long pos) throws IOException {
        long length = in.length();
        long searchEnd = pos + SYNC_SEARCH;
        double millis = 0;
        boolean found = false;
        while (pos + 4 <= length) {
            int[] frame = frame(in, pos);
            // a header counts when another frame, an ID3v1 tag or the end of the file follows its frame
            if (frame != null && (pos + frame[0] + 4 > length || frame(in, pos + frame[0]) != null
                    || spells(in, pos + frame[0], "TAG"))) {
                // the first frame of a VBR or LAME file may carry the Xing/Info header instead of sound
                if (found || frame[3] == 0 || !(spells(in, pos + frame[3], "Xing") || spells(in, pos + frame[3], "Info"))) {
                    millis += frame[1] * 1000.0 / frame[2];
                }
                pos += frame[0];
                found = true;
            } else if (!found && pos >= searchEnd) {
                return -1;
            } else {
                pos++;
            }
        }
        return found ? Math.round(millis) : -1;
    }

    /**
     * {frame bytes, samples, sample rate, offset of the data after the side information (layer III only, else 0)}
     * of the MPEG audio frame header at pos, or null if there is none.
     */
    private static int[] frame(RandomAccessFile in, long pos) throws IOException {
        if (pos + 4 > in.length()) {
            return null;
        }
        byte[] header = new byte[4];
        in.seek(pos);
        in.readFully(header);
        int b0 = header[0] & 0xff, b1 = header[1] & 0xff, b2 = header[2] & 0xff, b3 = header[3] & 0xff;
        if (b0 != 0xff || (b1 & 0xe0) != 0xe0) {
            return null;
        }
        int version = (b1 >> 3) & 3;      // 0 MPEG-2.5, 1 reserved, 2 MPEG-2, 3 MPEG-1
        int layer = 4 - ((b1 >> 1) & 3);  // 4 is reserved
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        int bitrate = 1000 * BITRATES[version == 3 ? layer - 1 : (layer == 1 ? 3 : 4)][bitrateIndex];
        int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : (version == 2 ? 1 : 2));
        int padding = (b2 >> 1) & 1;
        if (layer == 1) {
            return new int[]{(12 * bitrate / rate + padding) * 4, 384, rate, 0};
        }
        int samples = layer == 3 && version != 3 ? 576 : 1152;
        boolean mono = (b3 >> 6) == 3;
        int data = layer != 3 ? 0 : 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        return new int[]{samples / 8 * bitrate / rate + padding, samples, rate, data};
    }

    /** Whether the bytes at pos spell tag. */
    private static boolean spells(RandomAccessFile in, long pos, String tag) throws IOException {
        byte[] b = new byte[tag.length()];
        in.seek(pos);
        return in.read(b) == b.length && tag(b, 0, tag);
    }

    private static long wavMillis(RandomAccessFile in) throws IOException {
        long pos = 12;
        long byteRate = 0;
        byte[] chunk = new byte[12];
        while (pos + 8 <= in.length()) {
            in.seek(pos);
            in.readFully(chunk, 0, 8);
            long size = le(chunk, 4);
            if (tag(chunk, 0, "fmt ") && size >= 12) {
                in.readFully(chunk, 0, 12);
                byteRate = le(chunk, 8);
            } else if (tag(chunk, 0, "data") && byteRate > 0) {
                return Math.min(size, in.length() - pos - 8) * 1000 / byteRate;
            }
            pos += 8 + size + (size & 1);
        }
        return -1;
    }

    private static long le(byte[] b, int off) {
        return (b[off] & 0xffL) | (b[off + 1] & 0xffL) << 8 | (b[off + 2] & 0xffL) << 16 | (b[off + 3] & 0xffL) << 24;
    }

    private static boolean tag(byte[] b, int off, String tag) {
        for (int i = 0; i < tag.length(); i++) {
            if (b[off + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
