/*
 * Holds a Bitmap resource with its url, and also contains the string decoder used by the sibling
 * tasks. On first use, decrypt builds the AES S-box, four round tables and a 10-round key schedule
 * in one static array, then records which stack depth names the calling method. Each call hashes
 * the caller's class and method name into a start state and runs it through AES-style rounds. The
 * resulting words form a keystream that is XORed into the chars. Because the step is a plain XOR,
 * applying decrypt twice from the same caller restores the input.
 */
package module.MediaPool.impl;

import android.graphics.Bitmap;

import module.MediaPool.AbstractResource;

public class Resource extends AbstractResource<Bitmap> {
    private static Object[] tables;

    public Resource(Bitmap resource, String url) {
        super(resource, url);
    }

    /**
     * Java masks int shift counts to five bits, so x << (-y) shifts left by 32 - y. For example,
     * rotateRight(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotateRight(int x, int y) {
        return x >>> y | x << (-y);
    }

    /**
     * Maps each byte of the word through the S-box independently and reassembles the bytes in the
     * same little-endian order. The sign of the top byte is lost by the << 24 shift, so that byte
     * needs no & 255 mask.
     */
    private static final int subWord(byte[] sbox, int word) {
        int fallback = sbox[14] << 16;
        try {
            return (((sbox[word & 255] & 255) | ((sbox[(word >> 8) & 255] & 255) << 8)) | ((sbox[(word >> 16) & 255] & 255) << 16)) | (sbox[(word >> 24) & 255] << 24);
        } catch (Exception exception) {
            try {
                return sbox[word & 127] >> 8;
            } catch (Exception ignored) {
                return fallback;
            }
        }
    }

    // Builds the AES tables and round keys; the name is matched by hash in initCallerIndex.
    private static final void shutdown2087() {
        int y;
        int t;
        int t2;
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] te1 = new int[256];
        int[] te2 = new int[256];
        int[] te3 = new int[256];
        int[] te4 = new int[256];
        int[] rcon = new int[30];
        // Each step sets z to z XOR 2z in GF(2^8), which is z times 3, so powers lists the powers
        // of 3. Multiplying by 283 (0x11B) when bit 7 is set clears bit 8 and applies the field
        // reduction.
        int z = 1;
        for (y = 0; y < 256; y++) {
            powers[y] = z;
            z ^= ((z >>> 7) * 283) ^ (z << 1);
        }
        // Zero has no multiplicative inverse, so its entry is set directly to the affine constant.
        sbox[0] = (byte) 99;
        try {
            for (y = 0; y < 255; y++) {
                // Because 3 generates the field, powers[255 - y] is the inverse of powers[y].
                // Doubling the byte into 16 bits makes the shifts by 4 to 7 act as 8-bit
                // rotations, and XOR with 99 completes the affine step.
                z = powers[255 - y];
                z |= z << 8;
                sbox[powers[y]] = (byte) (z ^ ((z >> 4) ^ (z >> 5) ^ (z >> 6) ^ (z >> 7)) ^ 99);
            }
            for (y = 0; y < 256; y++) {
                z = sbox[y] & 255;
                t = (z << 1) ^ ((z >>> 7) * 283);
                // Packs the MixColumns column (2s, s, s, 3s) little-endian into one word. The
                // three later tables are byte rotations of it, so each round needs one lookup per
                // input byte.
                t = ((z ^ t) << 24) ^ (z << 16) ^ (z << 8) ^ t;
                te1[y] = t;
                te2[y] = t << 8 | t >>> 24;
                te3[y] = t << 16 | t >>> 16;
                te4[y] = t << 24 | t >>> 8;
            }
            z = 1;
            // Holds successive doublings in the field: 1, 2, 4, ..., 128, 27, 54. The schedule
            // below reads only indices 0 to 9.
            for (y = 0; y < 30; y++) {
                rcon[y] = z;
                z = (z << 1) ^ ((z >>> 7) * 283);
            }
        } catch (Exception e) {
            // ignored
        }
        // 128-bit cipher key
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // With a 16-byte key, length is 4 words and t2 is 10 rounds, so roundKeys holds (10 + 1) *
        // 4 = 44 words.
        int length = key.length / 4;
        t2 = length + 6;
        int[] roundKeys = new int[((t2 + 1) * 4)];
        t = 0;
        y = 0;
        while (y < key.length) {
            roundKeys[t] = (key[y] & 255) | ((key[y + 1] & 255) << 8) | ((key[y + 2] & 255) << 16) | (key[y + 3] << 24);
            y += 4;
            t++;
        }
        // The index form ((y >> 2) * 4) + (y & 3) equals y itself, so word y is built from words y
        // - 1 and y - length. On every fourth word, the previous word is rotated, substituted and
        // XORed with rcon, for example rcon[0] at y = 4 and rcon[9] at y = 40.
        for (y = length; y < ((t2 + 1) << 2); y++) {
            t = roundKeys[(((y - 1) >> 2) * 4) + ((y - 1) & 3)];
            if (y % length == 0) {
                t = subWord(sbox, rotateRight(t, 8)) ^ rcon[(y / length) - 1];
            } else if (length > 6 && y % length == 4) {
                t = subWord(sbox, t);
            }
            roundKeys[((y >> 2) * 4) + (y & 3)] = roundKeys[(((y - length) >> 2) * 4) + ((y - length) & 3)] ^ t;
        }
        int[] init = new int[]{-65541315, 1505144181, -108891336, -2087808422};
        // Slot 7 is filled by initCallerIndex. It must hold an Integer before decrypt unboxes it.
        tables = new Object[]{sbox, te1, te2, te3, te4, roundKeys, init, null};
        initCallerIndex();
    }

    // Stores the stack depth of the shutdown2087 frame, which equals the depth of decrypt's caller.
    private static final void initCallerIndex() {
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            int length = ste.length;
            // The search starts at 1 and stops at the first frame whose class plus method name
            // matches. If no frame matches, slot 7 stays null.
            for (int clz = 1; clz < length; clz++) {
                StringBuilder c = new StringBuilder();
                try {
                    c = c.append(ste[clz].getClassName()).append(ste[clz].getMethodName());
                } catch (Exception e) {
                    // Fixed fallback index, used when a frame's name cannot be read.
                    tables[7] =
                            Integer.valueOf(4);
                } finally {
                    // hash of "module.MediaPool.impl.Resource" + "shutdown2087"
                    if (c.toString().hashCode() == 117735007) {
                        tables[7] =
                                Integer.valueOf(clz);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            tables[7] =
                    Integer.valueOf(3);
        }
    }

    /**
     * The lazy setup is not synchronized, so concurrent first calls may each rebuild the tables.
     * Each build produces the same contents.
     */
    static final String decrypt(String encry) {
        if (tables == null) {
            shutdown2087();
        }
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        byte[] sbox = (byte[]) tables[0];
        // the keystream depends on the calling class and method
        int bits = new StringBuilder().append(ste[((Integer) tables[7]).intValue()].getClassName()).append(ste[((Integer) tables[7]).intValue()].getMethodName()).toString().hashCode();
        int[] init = (int[]) tables[6];
        int[] eks = (int[]) tables[5];
        int a = init[0] ^ bits;
        int b = init[1] ^ bits;
        int c = init[2] ^ bits;
        int d = init[3] ^ bits;
        int[] te1 = (int[]) tables[1];
        int[] te2 = (int[]) tables[2];
        int[] te3 = (int[]) tables[3];
        int[] te4 = (int[]) tables[4];
        char[] input = encry.toCharArray();
        try {
            int length = input.length;
            int pos = 0;
            while (pos < length) {
                if (pos % 8 == 0) {
                    // encrypt the state to get the next eight keystream chars
                    int a2 = a ^ eks[0];
                    int b2 = b ^ eks[1];
                    int c2 = c ^ eks[2];
                    int d2 = d ^ eks[3];
                    int a3;
                    int b3;
                    int c3;
                    int d3;
                    int count;
                    for (count = 4; count < 36; count += 8) {
                        a3 = te1[a2 & 255] ^ te2[(b2 >> 8) & 255] ^ te3[(c2 >> 16) & 255] ^ te4[d2 >>> 24] ^ eks[count];
                        b3 = te1[b2 & 255] ^ te2[(c2 >> 8) & 255] ^ te3[(d2 >> 16) & 255] ^ te4[a2 >>> 24] ^ eks[count + 1];
                        c3 = te1[c2 & 255] ^ te2[(d2 >> 8) & 255] ^ te3[(a2 >> 16) & 255] ^ te4[b2 >>> 24] ^ eks[count + 2];
                        d3 = te1[d2 & 255] ^ te2[(a2 >> 8) & 255] ^ te3[(b2 >> 16) & 255] ^ te4[c2 >>> 24] ^ eks[count + 3];
                        a2 = te1[a3 & 255] ^ te2[(b3 >> 8) & 255] ^ te3[(c3 >> 16) & 255] ^ te4[d3 >>> 24] ^ eks[count + 4];
                        b2 = te1[b3 & 255] ^ te2[(c3 >> 8) & 255] ^ te3[(d3 >> 16) & 255] ^ te4[a3 >>> 24] ^ eks[count + 5];
                        c2 = te1[c3 & 255] ^ te2[(d3 >> 8) & 255] ^ te3[(a3 >> 16) & 255] ^ te4[b3 >>> 24] ^ eks[count + 6];
                        d2 = te1[d3 & 255] ^ te2[(a3 >> 8) & 255] ^ te3[(b3 >> 16) & 255] ^ te4[c3 >>> 24] ^ eks[count + 7];
                    }
                    a3 = te1[a2 & 255] ^ te2[(b2 >> 8) & 255] ^ te3[(c2 >> 16) & 255] ^ te4[d2 >>> 24] ^ eks[count];
                    b3 = te1[b2 & 255] ^ te2[(c2 >> 8) & 255] ^ te3[(d2 >> 16) & 255] ^ te4[a2 >>> 24] ^ eks[count + 1];
                    c3 = te1[c2 & 255] ^ te2[(d2 >> 8) & 255] ^ te3[(a2 >> 16) & 255] ^ te4[b2 >>> 24] ^ eks[count + 2];
                    d3 = te1[d2 & 255] ^ te2[(a2 >> 8) & 255] ^ te3[(b2 >> 16) & 255] ^ te4[c2 >>> 24] ^ eks[count + 3];
                    count += 4;
                    // The new state replaces a to d, so each block of eight chars encrypts the
                    // previous block's output rather than a counter.
                    a = (sbox[a3 & 255] & 255) ^ ((sbox[(b3 >> 8) & 255] & 255) << 8) ^ ((sbox[(c3 >> 16) & 255] & 255) << 16) ^ (sbox[d3 >>> 24] << 24) ^ eks[count];
                    b = (sbox[b3 & 255] & 255) ^ ((sbox[(c3 >> 8) & 255] & 255) << 8) ^ ((sbox[(d3 >> 16) & 255] & 255) << 16) ^ (sbox[a3 >>> 24] << 24) ^ eks[count + 1];
                    c = (sbox[c3 & 255] & 255) ^ ((sbox[(d3 >> 8) & 255] & 255) << 8) ^ ((sbox[(a3 >> 16) & 255] & 255) << 16) ^ (sbox[b3 >>> 24] << 24) ^ eks[count + 2];
                    d = (sbox[d3 & 255] & 255) ^ ((sbox[(a3 >> 8) & 255] & 255) << 8) ^ ((sbox[(b3 >> 16) & 255] & 255) << 16) ^ (sbox[c3 >>> 24] << 24) ^ eks[count + 3];
                }
                // Each word supplies two chars: its high 16 bits, then its low 16 bits. The char
                // cast drops the sign bits, so with a = 0x12345678, position 0 is XORed with
                // 0x1234 and position 1 with 0x5678.
                switch (pos % 8) {
                    case 0:
                        input[pos] =
                                (char) (input[pos] ^ (a >> 16));
                        break;
                    case 1:
                        input[pos] =
                                (char) (input[pos] ^ a);
                        break;
                    case 2:
                        input[pos] =
                                (char) (input[pos] ^ (b >> 16));
                        break;
                    case 3:
                        input[pos] =
                                (char) (input[pos] ^ b);
                        break;
                    case 4:
                        input[pos] =
                                (char) (input[pos] ^ (c >> 16));
                        break;
                    case 5:
                        input[pos] =
                                (char) (input[pos] ^ c);
                        break;
                    case 6:
                        input[pos] =
                                (char) (input[pos] ^ (d >> 16));
                        break;
                    case 7:
                        input[pos] =
                                (char) (input[pos] ^ d);
                        break;
                    default:
                        break;
                }
                pos++;
            }
        } catch (Exception e) {
            // return what has been decoded so far
        }
        // The chars are rewritten in place, so if a step throws, the chars already processed come
        // back decoded and the rest come back unchanged.
        return new String(input);
    }
}
