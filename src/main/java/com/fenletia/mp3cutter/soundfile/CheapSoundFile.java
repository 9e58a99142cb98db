package com.fenletia.mp3cutter.soundfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A sound file read whole into memory: an MP3 as its sequence of MPEG layer III frames, or a WAV
 * as its PCM data. It gives its length and writes a part of itself to a new file.
 */
public class CheapSoundFile {

    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private final String extension;
    private final byte[] data;
    // MP3: where each frame starts, its length and the time it starts at (seconds)
    private final List<int[]> frames = new ArrayList<>();
    private final List<Double> frameTimes = new ArrayList<>();
    // WAV: the format fields and the PCM data's place
    private int channels, sampleRate, blockAlign, bitsPerSample, dataOffset, dataLength;
    private double duration;

    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav"};
    }

    /**
     * Reads the file; an extension it doesn't know, or content it can't parse, is an IOException.
     */
    public static CheapSoundFile create(String path) throws IOException {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (!extension.equals("mp3") && !extension.equals("wav")) {
            throw new IOException("Unsupported file type: " + path);
        }
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new CheapSoundFile(extension, bytes);
    }

    private CheapSoundFile(String extension, byte[] data) throws IOException {
        this.extension = extension;
        this.data = data;
        if (extension.equals("mp3")) {
            readMp3();
        } else {
            readWav();
        }
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Length in seconds.
     */
    public double getDuration() {
        return duration;
    }

    private int u8(int i) {
        return data[i] & 0xff;
    }

    private void readMp3() throws IOException {
        int offset = 0;
        // An ID3v2 tag: "ID3", version, flags, then its size as four 7-bit bytes
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            offset = 10 + ((u8(6) & 0x7f) << 21 | (u8(7) & 0x7f) << 14 | (u8(8) & 0x7f) << 7 | (u8(9) & 0x7f));
            if ((u8(5) & 0x10) != 0) {
                offset += 10;
            }
        }
        double time = 0;
        while (offset + 4 <= data.length) {
            int[] header = frameHeader(offset);
            if (header == null || offset + header[0] > data.length) {
                offset++;
                continue;
            }
            frames.add(new int[]{offset, header[0]});
            frameTimes.add(time);
            time += header[1] / (double) header[2];
            offset += header[0];
        }
        if (frames.isEmpty()) {
            throw new IOException("No MPEG audio frames found");
        }
        duration = time;
    }

    /**
     * The frame's length in bytes, its samples and its sample rate, or null where no layer III
     * frame header starts.
     */
    private int[] frameHeader(int i) {
        if (u8(i) != 0xff || (u8(i + 1) & 0xe0) != 0xe0) {
            return null;
        }
        int version = (u8(i + 1) >> 3) & 3;
        int layer = (u8(i + 1) >> 1) & 3;
        int bitrateIndex = u8(i + 2) >> 4;
        int rateIndex = (u8(i + 2) >> 2) & 3;
        int padding = (u8(i + 2) >> 1) & 1;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        int rate = SAMPLE_RATES[version][rateIndex];
        if (version == 3) {
            return new int[]{144000 * MPEG1_BITRATES[bitrateIndex] / rate + padding, 1152, rate};
        }
        return new int[]{72000 * MPEG2_BITRATES[bitrateIndex] / rate + padding, 576, rate};
    }

    private void readWav() throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
            throw new IOException("Not a RIFF WAVE file");
        }
        int byteRate = 0;
        int offset = 12;
        while (offset + 8 <= data.length) {
            String id = new String(data, offset, 4, "US-ASCII");
            int size = buffer.getInt(offset + 4);
            if (id.equals("fmt ") && size >= 16) {
                if (buffer.getShort(offset + 8) != 1) {
                    throw new IOException("Only PCM WAV files are supported");
                }
                channels = buffer.getShort(offset + 10);
                sampleRate = buffer.getInt(offset + 12);
                byteRate = buffer.getInt(offset + 16);
                blockAlign = buffer.getShort(offset + 20);
                bitsPerSample = buffer.getShort(offset + 22);
            } else if (id.equals("data")) {
                dataOffset = offset + 8;
                dataLength = Math.min(size, data.length - dataOffset);
                break;
            }
            // chunks are padded to an even length
            offset += 8 + size + (size & 1);
        }
        if (byteRate <= 0 || blockAlign <= 0 || dataOffset == 0) {
            throw new IOException("WAV file without format or data");
        }
        duration = dataLength / (double) byteRate;
    }

    /**
     * Writes the part from startSeconds to endSeconds to outFile in this file's format: whole MP3
     * frames that start in that span, or the WAV samples in it under a header of their size.
     */
    public void writeFile(File outFile, double startSeconds, double endSeconds) throws IOException {
        try (OutputStream out = new FileOutputStream(outFile)) {
            if (extension.equals("mp3")) {
                for (int i = 0; i < frames.size(); i++) {
                    double time = frameTimes.get(i);
                    if (time >= startSeconds - 1e-9 && time < endSeconds - 1e-9) {
                        out.write(data, frames.get(i)[0], frames.get(i)[1]);
                    }
                }
            } else {
                int start = (int) Math.min(dataLength, Math.round(startSeconds * sampleRate) * blockAlign);
                int end = (int) Math.min(dataLength, Math.round(endSeconds * sampleRate) * blockAlign);
                int length = Math.max(0, end - start);
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                header.putInt(0x46464952).putInt(36 + length).putInt(0x45564157)
                        .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels)
                        .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample)
                        .putInt(0x61746164).putInt(length);
                out.write(header.array());
                out.write(data, dataOffset + start, length);
            }
        }
    }
}
