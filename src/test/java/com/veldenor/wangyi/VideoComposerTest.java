/*
 * Builds tiny MP4 and ADTS AAC inputs on disk and checks Mp4ParseUtil.muxAacMp4 and
 * VideoComposer.joinVideo. It reads the written file's boxes back: the sample count per track
 * handler and the movie's duration. videoMp4 and aac are public instance methods, so other tests
 * can borrow them after setting tmp. Bad input must make both calls return false and leave no
 * output file.
 */
package com.veldenor.wangyi;

import com.veldenor.util.Mp4ParseUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoComposerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void joinVideoLastsAsLongAsItsSegmentsAndReportsProgressToTotal() throws Exception {
        // Two 2-frame audio streams muxed over 15- and 30-frame videos; once joined, the result
        // must hold 15 + 30 = 45 video samples and 2 + 2 = 4 audio samples.
        File aac = aac(2);
        File one = new File(tmp.getRoot(), "one.mp4");
        File two = new File(tmp.getRoot(), "two.mp4");
        assertTrue(Mp4ParseUtil.muxAacMp4(aac.getPath(), videoMp4(15).getPath(), one.getPath()));
        assertTrue(Mp4ParseUtil.muxAacMp4(aac.getPath(), videoMp4(30).getPath(), two.getPath()));
        String out = tmp.getRoot() + "/order_1.mp4";
        List<int[]> calls = new ArrayList<>();

        // The callback records each (progress, total) pair; only the last one is checked, and its
        // progress must equal its total.
        boolean result = new VideoComposer(new ArrayList<>(Arrays.asList(one.getPath(), two.getPath())), out, false, "1")
                .joinVideo((progress, total) -> calls.add(new int[]{progress, total}));

        assertTrue(result);
        Map<String, Long> samples = samplesByHandler(out);
        assertEquals(Long.valueOf(45), samples.get("vide"));
        assertEquals(Long.valueOf(4), samples.get("soun"));
        try (IsoFile iso = new IsoFile(out)) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            // Duration in seconds is duration over timescale: 45 frames of 1/15 s each give 3.0.
            assertEquals(3.0, (double) mvhd.getDuration() / mvhd.getTimescale(), 0.001);
        }
        int[] last = calls.get(calls.size() - 1);
        assertEquals(last[1], last[0]);
    }

    @Test
    public void muxAacMp4GivesVideoAndAudioTrack() throws Exception {
        String out = tmp.getRoot() + "/muxed.mp4";

        assertTrue(Mp4ParseUtil.muxAacMp4(aac(3).getPath(), videoMp4(15).getPath(), out));

        Map<String, Long> samples = samplesByHandler(out);
        assertEquals(Long.valueOf(15), samples.get("vide"));
        assertEquals(Long.valueOf(3), samples.get("soun"));
    }

    @Test
    public void badInputPathReturnsFalse() throws Exception {
        String missing = tmp.getRoot() + "/missing.mp4";
        String out = tmp.getRoot() + "/out.mp4";

        assertFalse(Mp4ParseUtil.muxAacMp4(tmp.getRoot() + "/missing.aac", videoMp4(15).getPath(), out));
        assertFalse(Mp4ParseUtil.muxAacMp4(aac(1).getPath(), missing, out));
        assertFalse(new VideoComposer(new ArrayList<>(Arrays.asList(videoMp4(15).getPath(), missing)), out, false, "1")
                .joinVideo((progress, total) -> { }));
        // None of the three failures may leave a partial out.mp4 behind.
        assertFalse(new File(out).exists());
    }

    /**
     * Maps each track's handler type (vide or soun) to the sample count in its sample-size box; a
     * second track with the same handler would overwrite the first.
     */
    private static Map<String, Long> samplesByHandler(String path) throws Exception {
        Map<String, Long> samples = new HashMap<>();
        try (IsoFile iso = new IsoFile(path)) {
            for (TrackBox trak : iso.getMovieBox().getBoxes(TrackBox.class)) {
                samples.put(trak.getMediaBox().getHandlerBox().getHandlerType(),
                        trak.getSampleTableBox().getSampleSizeBox().getSampleCount());
            }
        }
        return samples;
    }

    /** A video-only MP4 of the given number of 1/15 s frames, 2 bytes each. */
    public File videoMp4(int frames) throws Exception {
        VisualSampleEntry entry = new VisualSampleEntry("avc1");
        entry.setWidth(16);
        entry.setHeight(16);
        TrackMetaData meta = new TrackMetaData();
        // Timescale 15 with every sample duration 1 makes each frame last 1/15 s, so 15 frames
        // last one second.
        meta.setTimescale(15);
        meta.setWidth(16);
        meta.setHeight(16);
        List<Sample> samples = new ArrayList<>();
        long[] durations = new long[frames];
        for (int i = 0; i < frames; i++) {
            // Each sample holds 1 and its index, so every sample is two bytes and neighbouring
            // frames differ.
            samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{1, (byte) i}), entry));
            durations[i] = 1;
        }
        Movie movie = new Movie();
        // An anonymous AbstractTrack serves the prepared lists; DefaultMp4Builder reads its sample
        // entries, durations, metadata and samples when building.
        movie.addTrack(new AbstractTrack("video") {
            public List<SampleEntry> getSampleEntries() { return Collections.singletonList(entry); }
            public long[] getSampleDurations() { return durations; }
            public TrackMetaData getTrackMetaData() { return meta; }
            public String getHandler() { return "vide"; }
            public List<Sample> getSamples() { return samples; }
            public void close() { }
        });
        // newFile gives a unique file in the rule's folder, and the rule deletes that folder after
        // each test.
        File file = tmp.newFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(fos.getChannel());
        }
        return file;
    }

    /** An ADTS AAC-LC stream of the given number of frames, 8000 Hz mono, 2 payload bytes each. */
    public File aac(int frames) throws Exception {
        // The same nine-byte frame is written frames times, so aac(2) is 18 bytes; len matches the
        // array's nine bytes.
        int len = 9;
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | 11 << 2), (byte) (1 << 6 | len >> 11),
                (byte) (len >> 3), (byte) ((len & 7) << 5 | 0x1F), (byte) 0xFC, 0, 0};
        File file = tmp.newFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                fos.write(frame);
            }
        }
        return file;
    }
}
