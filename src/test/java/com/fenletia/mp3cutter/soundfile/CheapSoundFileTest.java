/*
 * Builds WAV and MP3 byte streams by hand, writes them to a temporary folder, and checks
 * CheapSoundFile. create must read each duration, writeFile must cut the right bytes between two
 * times, and unreadable input must throw IOException. wav and frames fill their payloads with
 * values tied to position, so a cut can be compared byte for byte with a slice of the source.
 */
package com.fenletia.mp3cutter.soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class CheapSoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A 16-bit mono PCM WAV of the given samples at 8000 Hz.
     */
    public static byte[] wav(int samples) {
        // The 44-byte header holds: RIFF size 36 + data bytes, a 16-byte fmt chunk, PCM format 1,
        // one channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2, 16 bits, then the data
        // size. Sample i is stored as the short i.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) i);
        }
        return b.array();
    }

    /**
     * count frames of the given 4-byte header and length, each filled with its own index.
     */
    static byte[] frames(int count, int[] header, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            byte[] frame = new byte[length];
            // Frame i is filled with byte i, and its first four bytes are then overwritten with
            // the header, so each frame's body shows its index.
            Arrays.fill(frame, (byte) i);
            for (int j = 0; j < 4; j++) {
                frame[j] = (byte) header[j];
            }
            out.write(frame, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * Frames with this header are 417 bytes: 144 × 128000 / 44100, rounded down.
     */
    static final int[] MPEG1_128K_44100 = {0xff, 0xfb, 0x90, 0x00};

    File write(String name, byte[]... parts) throws IOException {
        File file = folder.newFile(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void cutsAWavToTheSamplesBetweenTheTimes() throws IOException {
        // 16000 samples at 8000 Hz last 2.0 s.
        byte[] source = wav(16000);
        CheapSoundFile sound = CheapSoundFile.create(write("tone.wav", source).getPath());
        assertEquals(2.0, sound.getDuration(), 1e-9);

        File cut = folder.newFile("cut.wav");
        // 0.5 s to 1.5 s is samples 4000 to 12000: 8000 samples, or 16000 bytes, taken from source
        // offsets 44 + 8000 to 44 + 24000. The rewritten header carries those sizes, and the cut
        // plays 1.0 s.
        sound.writeFile(cut, 0.5, 1.5);
        byte[] out = Files.readAllBytes(cut.toPath());
        ByteBuffer header = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 16000, out.length);
        assertEquals(36 + 16000, header.getInt(4));
        assertEquals(8000, header.getInt(24));
        assertEquals(16000, header.getInt(40));
        assertArrayEquals(Arrays.copyOfRange(source, 44 + 8000, 44 + 24000), Arrays.copyOfRange(out, 44, out.length));
        assertEquals(2.0, CheapSoundFile.create(cut.getPath()).getDuration() * 2, 1e-9);
    }

    @Test
    public void cutsAnMp3ToWholeFramesAfterItsTag() throws IOException {
        // an ID3v2 tag of 20 bytes, then ten 417-byte frames of 1152 samples at 44100 Hz
        byte[] tag = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        byte[] audio = frames(10, MPEG1_128K_44100, 417);
        CheapSoundFile sound = CheapSoundFile.create(write("song.mp3", tag, audio).getPath());
        // One frame lasts 1152 / 44100 ≈ 0.0261 s. Cutting from 2 to 5 frames keeps frames 2 to 4,
        // bytes 834 to 2085 of the audio, and none of the tag.
        double frame = 1152 / 44100.0;
        assertEquals(10 * frame, sound.getDuration(), 1e-9);

        File cut = folder.newFile("cut.mp3");
        sound.writeFile(cut, 2 * frame, 5 * frame);
        assertArrayEquals(Arrays.copyOfRange(audio, 2 * 417, 5 * 417), Files.readAllBytes(cut.toPath()));
    }

    @Test
    public void framesOfMpeg2And25HaveTheirOwnSizesAndDurations() throws IOException {
        // MPEG 2 at 64 kbit/s, 22050 Hz: 208 bytes; MPEG 2.5 at 8 kbit/s, 8000 Hz: 72 bytes
        byte[] mpeg2 = frames(4, new int[]{0xff, 0xf3, 0x80, 0x00}, 208);
        assertEquals(4 * 576 / 22050.0, CheapSoundFile.create(write("a.mp3", mpeg2).getPath()).getDuration(), 1e-9);
        byte[] mpeg25 = frames(3, new int[]{0xff, 0xe3, 0x18, 0x00}, 72);
        assertEquals(3 * 0.072, CheapSoundFile.create(write("b.mp3", mpeg25).getPath()).getDuration(), 1e-9);
    }

    @Test
    public void refusesWhatItCannotRead() throws IOException {
        // Valid MP3 frames under an .ogg name are still refused. 2000 zero bytes named .mp3 hold
        // no frame, and 100 zero bytes named .wav hold no RIFF header.
        File ogg = write("song.ogg", frames(2, MPEG1_128K_44100, 417));
        assertThrows(IOException.class, () -> CheapSoundFile.create(ogg.getPath()));
        File noise = write("noise.mp3", new byte[2000]);
        assertThrows(IOException.class, () -> CheapSoundFile.create(noise.getPath()));
        File notWav = write("noise.wav", new byte[100]);
        assertThrows(IOException.class, () -> CheapSoundFile.create(notWav.getPath()));
    }
}
