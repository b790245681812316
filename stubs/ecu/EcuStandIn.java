/*
 * receive appends incoming bytes to pending and scans for an 'f' 't' header followed by 'v' or
 * 'u'. It cuts out each complete 8- or 98-byte frame, skips stray bytes, and keeps an incomplete
 * tail for the next call. answer checks the 8-bit sum, copies a 'u' frame's payload into memory at
 * block times 90, and counts a write each time block 22 arrives. It then builds the reply from the
 * public engine fields, the words the step selects and the requested block. The constructor's
 * image already holds every derived byte as the app derives it, and tests change memory, the
 * engine fields, silent and badChecksum directly between calls.
 */
package ecu;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the engine control unit at the far end of the app's Bluetooth serial link (a
 * device, so it is not rebuilt, only answered for): it holds the ECU's memory image and an engine
 * state, and answers each request frame the app sends.
 *
 * Request: 'f' 't' command step block 0 0 [90 payload bytes for a write] sum, where sum is the
 * 8-bit sum of bytes 2..n-2; 'v' (118) reads or polls (8 bytes), 'u' (117) writes a block
 * (98 bytes). Answer, 127 bytes: the request's first five bytes, ten live words (5..24), five
 * words chosen by the step (25..34), the 90 bytes of the requested block (35..124) and the 16-bit
 * big-endian sum of byte 0 and bytes 5..124. Words are signed 16-bit big-endian.
 */
public class EcuStandIn {
    public static final int IMAGE_SIZE = 4500;
    public static final int BLOCK_SIZE = 90;
    public static final int BLOCKS = 23;
    public static final int ANSWER_SIZE = 127;

    public final byte[] memory = new byte[IMAGE_SIZE];

    // engine state, in the units the app reads them
    public int rpm = 1520;
    public int throttleX10 = 123;
    public int mapKpa = 45;
    public int engineTempPlus100 = 185;
    public int airTempPlus100 = 130;
    public int afrX10 = 147;
    public int counter = 3;
    public int injectorUs = 2480;
    public int ignitionX10Plus1000 = 1150;
    public int injector2Us = 1200;
    public int afrTrim = 102;
    public int batteryX10 = 132;
    public int[] voltagesX100 = {512, 498, 331, 140, 250, 75};
    public int idleOffsetPlus100 = 103;
    public int dtcMask = 0x0803;
    public int[] version = {4, 12, 7};
    public int writeCount = 9;
    public int eepBusy = 0;

    /** When set, requests are taken in but nothing is answered. */
    public boolean silent;
    /** When set, every answer carries a checksum one off. */
    public boolean badChecksum;

    public int framesAnswered;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public EcuStandIn() {
        fillPlausibleImage();
    }

    /** Takes bytes the app sent and returns the answers to every complete frame among them. */
    public synchronized byte[] receive(byte[] data, int length) {
        pending.write(data, 0, length);
        byte[] in = pending.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i + 3 <= in.length) {
            if (in[i] != 'f' || in[i + 1] != 't' || (in[i + 2] != 'v' && in[i + 2] != 'u')) {
                i++;
                continue;
            }
            int size = in[i + 2] == 'v' ? 8 : BLOCK_SIZE + 8;
            if (i + size > in.length) {
                break;
            }
            byte[] frame = new byte[size];
            System.arraycopy(in, i, frame, 0, size);
            i += size;
            byte[] answer = answer(frame);
            if (answer != null) {
                out.write(answer, 0, answer.length);
            }
        }
        pending.reset();
        pending.write(in, i, in.length - i);
        return out.toByteArray();
    }

    /** The answer to one request frame, or null for a frame with a wrong sum or while silent. */
    public byte[] answer(byte[] frame) {
        int sum = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        if ((byte) sum != frame[frame.length - 1] || silent) {
            return null;
        }
        int step = frame[3] & 0xFF;
        int block = frame[4] & 0xFF;
        if (frame[2] == 'u' && block * BLOCK_SIZE + BLOCK_SIZE <= IMAGE_SIZE) {
            System.arraycopy(frame, 7, memory, block * BLOCK_SIZE, BLOCK_SIZE);
            if (block == BLOCKS - 1) {
                writeCount++;
            }
        }
        byte[] a = new byte[ANSWER_SIZE];
        System.arraycopy(frame, 0, a, 0, 5);
        int[] live = {rpm, throttleX10, mapKpa, engineTempPlus100, airTempPlus100, afrX10, counter,
                injectorUs, ignitionX10Plus1000, injector2Us};
        for (int w = 0; w < live.length; w++) {
            putWord(a, 5 + 2 * w, live[w]);
        }
        int[] paged = pagedWords(step);
        for (int w = 0; w < paged.length; w++) {
            putWord(a, 25 + 2 * w, paged[w]);
        }
        if (block < BLOCKS) {
            System.arraycopy(memory, block * BLOCK_SIZE, a, 35, BLOCK_SIZE);
        }
        int check = a[0] & 0xFF;
        for (int i = 5; i < ANSWER_SIZE - 2; i++) {
            check += a[i] & 0xFF;
        }
        if (badChecksum) {
            check++;
        }
        putWord(a, ANSWER_SIZE - 2, check);
        framesAnswered++;
        return a;
    }

    /** Words 25..34 of an answer, by the request's step byte. */
    private int[] pagedWords(int step) {
        switch (step) {
            case 0: return new int[]{afrTrim, batteryX10, voltagesX100[2], voltagesX100[3], voltagesX100[0]};
            case 1: return new int[]{voltagesX100[1], voltagesX100[4], 0, 0, 0};
            case 3: return new int[]{writeCount, 0, 0, 0, 0};
            case 4: return new int[]{0, 0, 0, 0, version[0]};
            case 5: return new int[]{version[1], version[2], eepBusy, voltagesX100[5], dtcMask};
            case 8: return new int[]{0, idleOffsetPlus100, 0, 0, 0};
            default: return new int[5];
        }
    }

    private static void putWord(byte[] a, int at, int value) {
        a[at] = (byte) (value >> 8);
        a[at + 1] = (byte) value;
    }

    /**
     * Identity bytes set, settings inside the ranges the pages clamp to, maps with distinct values,
     * and every byte the app derives from another already as the app derives it, so that loading
     * the image and writing it back leaves it unchanged.
     */
    private void fillPlausibleImage() {
        set(0, 0x46, 0x45, 1, 2, 0x43, 0x55);
        for (int i = 10; i <= 15; i++) {
            set(i, 0x11 + i - 10);
        }
        // limit page: rpm limit (and 31, 89), temperature (and 8 = 7 - 1), second rpm, AFR, ABS, model
        set(30, 95);
        set(31, 200);
        set(89, 200);
        set(7, 110, 109);
        set(9, 40);
        set(180, 55);
        set(40, 0);
        set(2044, 0x01);
        // idle and start: idle mode, 16-bit value, offset (46 follows 45), start pulse and temperature
        set(47, 0x20);
        set(43, 0x01, 0x2C);
        set(45, 30, 30);
        set(34, 40);
        idleRpm(80);
        set(1984, 110);
        fill(1985, 2002, 110);
        // acc page
        set(38, 20);
        accRpm(30);
        set(19, 40, 5, 110);
        set(171, 55);
        set(273, 50);
        set(29, 3);
        set(56, 25);
        // AFR page: the fixed 150 at 53, and the targets each copied over its range
        set(77, 0);
        set(52, 120, 150, 30);
        set(1619, 40);
        fill(1620, 1623, 40);
        fill(1624, 1641, 38);
        set(1389, 147);
        fill(1390, 1394, 147);
        fill(1395, 1480, 135);
        set(1481, 128);
        fill(1482, 1618, 128);
        // maps: fuel from 290 and IGN from 793 (35 bytes a TPS column, the last row and column repeated),
        // fuel temperature from 96 (19 bytes a band, the last 4 repeating the 0 'c cell), fuel volt from 211
        for (int t = 0; t <= 6; t++) {
            for (int r = 0; r <= 10; r++) {
                int column = Math.min(t, 5);
                int row = Math.min(r, 9);
                set(290 + 35 * t + r, 30 + 10 * column + row);
                set(793 + 35 * t + r, 80 + 10 * column + row);
            }
        }
        for (int band = 0; band < 3; band++) {
            for (int k = 0; k <= 18; k++) {
                set(96 + 19 * band + k, 100 + 45 * band + 3 * Math.min(k, 14));
            }
        }
        for (int r = 0; r <= 10; r++) {
            set(211 + r, 150 - 5 * r);
        }
        // axes: TPS % rising, rpm / 100 rising by 10, and the fixed tail after them
        set(745, 5, 15, 30, 50, 75, 100);
        for (int r = 0; r < 10; r++) {
            set(758 + r, 20 + 10 * r);
        }
        for (int i = 768; i <= 792; i++) {
            set(i, 172 + 2 * (i - 768));
        }
        // the start of the fuel 2 map that the transfer carries
        for (int r = 0; r < 10; r++) {
            set(2048 + r, 100 + 2 * r);
        }
        set(2058, 118);
    }

    /** Idle rpm at 1964, with the steps the app derives from it at 1946..1963. */
    private void idleRpm(int value) {
        set(1964, value);
        fill(1957, 1963, value);
        fill(1946, 1951, value + 20);
        set(1952, value + 15, value + 12, value + 9, value + 6, value + 3);
    }

    /** Acc rpm at 2021, with the steps the app derives from it at 2003..2020. */
    private void accRpm(int value) {
        set(2021, value);
        fill(2014, 2020, value);
        fill(2003, 2008, value + 30);
        set(2009, value + 25, value + 20, value + 15, value + 10, value + 5);
    }

    private void set(int at, int... values) {
        for (int i = 0; i < values.length; i++) {
            memory[at + i] = (byte) values[i];
        }
    }

    private void fill(int from, int to, int value) {
        for (int i = from; i <= to; i++) {
            memory[i] = (byte) value;
        }
    }
}
