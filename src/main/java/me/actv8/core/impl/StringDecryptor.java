package me.actv8.core.impl;

public class StringDecryptor {

    private static Object[] tables;

    private static final int rotateRight(int rotee, int shiftlen) {
        return rotee >>> shiftlen | rotee << -shiftlen;
    }

    private static final int subWord(byte[] sbox, int v) {
        int ret = sbox[14] << 16;
        try {
            ret = sbox[v & 0xff] & 0xff | (sbox[v >> 8 & 0xff] & 0xff) << 8 | (sbox[v >> 16 & 0xff] & 0xff) << 16
                    | sbox[v >> 24 & 0xff] << 24;
            return ret;
        } catch (Exception e) {
            try {
                return sbox[v & 0x7f] >> 8;
            } catch (Exception e2) {
                return ret;
            }
        }
    }

    private static final void initTables() {
        int[] powersOfThree = new int[256];
        byte[] sbox = new byte[256];

        int[] r04 = new int[256];
        int[] r08 = new int[256];
        int[] r16 = new int[256];
        int[] r32 = new int[256];

        int[] rcon = new int[30];

        int r = 1;
        for (int i = 0; i < 256; i++) {
            powersOfThree[i] = r;
            r ^= r << 1 ^ (r >>> 7) * 283;
        }
        sbox[0] = 99;

        // S-box: affine transform of the multiplicative inverse
        for (int i = 0; i < 255; i++) {
            int a = powersOfThree[255 - i];
            int b = a | a << 8;
            sbox[powersOfThree[i]] = (byte) (b ^ (b >> 4 ^ b >> 5 ^ b >> 6 ^ b >> 7) ^ 0x63);
        }

        // round tables and their rotations
        for (int i = 0; i < 256; i++) {
            int x = sbox[i] & 0xff;
            int x2 = x << 1 ^ (x >>> 7) * 283;
            int t = (x ^ x2) << 24 ^ x << 16 ^ x << 8 ^ x2;
            r04[i] = t;
            r08[i] = t << 8 | t >>> -8;
            r16[i] = t << 16 | t >>> -16;
            r32[i] = t << 24 | t >>> -24;
        }

        r = 1;
        for (int i = 0; i < 30; i++) {
            rcon[i] = r;
            r = r << 1 ^ (r >>> 7) * 283;
        }

        final int keysize = 16;

        // AES-128 key (placeholder)
        byte[] fillbuf = new byte[] {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        // keysize in 32-bit words
        int N = keysize >> 2;
        int Nr = N + 6;

        int[] roundKeys = new int[4 * (Nr + 1)];

        for (int i = 0, j = 0; j < 16; i++, j += 4) {
            roundKeys[((i >> 2) * 4 + i) & 3] = fillbuf[j] & 0xff | (fillbuf[j + 1] & 0xff) << 8
                    | (fillbuf[j + 2] & 0xff) << 16 | fillbuf[j + 3] << 24;
        }

        int w;
        for (int i = N; i < 4 * (Nr + 1); i++) {
            w = roundKeys[((i - 1) >> 2) * 4 + ((i - 1) & 3)];

            if (i % N == 0) {
                w = subWord(sbox, rotateRight(w, 8)) ^ rcon[i / N - 1];
            } else if (N > 6 && i % N == 4) {
                w = subWord(sbox, w);
            }

            roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[((i - N) >> 2) * 4 + ((i - N) & 3)] ^ w;
        }

        int[] m0 = new int[4];
        m0[0] = -2134723177;
        m0[1] = -1900773019;
        m0[2] = -1204995020;
        m0[3] = -652430569;

        Object[] newTables = new Object[8];
        newTables[0] = sbox;
        newTables[1] = r04;
        newTables[2] = r08;
        newTables[3] = r16;
        newTables[4] = r32;
        newTables[5] = roundKeys;
        newTables[6] = m0;
        tables = newTables;

        checkCaller();
    }

    // Finds the stack frame depth whose class and method match the expected hash
    private static final void checkCaller() {
        try {
            StackTraceElement[] st = Thread.currentThread().getStackTrace();
            int length = st.length;
            final int checkm = 758870661;
            for (int i = 1; i < length; i++) {
                StringBuilder frame = new StringBuilder();
                try {
                    try {
                        frame = frame.append(st[i].getClassName()).append(st[i].getMethodName());
                    } catch (Exception e) {
                        tables[7] = 4;
                    }
                } finally {
                    if (frame.toString().hashCode() == checkm) {
                        tables[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            tables[7] = 3;
        }
    }

    // The keystream is seeded with the calling class and method name
    static final String decrypt(String str) {
        if (tables == null) {
            initTables();
        }

        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        final String thisclass = st[((Integer) tables[7]).intValue()].getClassName()
                + st[((Integer) tables[7]).intValue()].getMethodName();
        final int m = thisclass.hashCode();

        final int[] m0 = (int[]) tables[6];

        int s0 = m ^ m0[0];
        int s1 = m ^ m0[1];
        int s2 = m ^ m0[2];
        int s3 = m ^ m0[3];

        final int[] roundKeys = (int[]) tables[5];

        final int[] r04 = (int[]) tables[1];
        final int[] r08 = (int[]) tables[2];
        final int[] r16 = (int[]) tables[3];
        final int[] r32 = (int[]) tables[4];

        final byte[] sbox = (byte[]) tables[0];

        char[] data = str.toCharArray();

        try {
            int streamLength = data.length;
            for (int r = 0; r < streamLength; r++) {
                if (r % 8 == 0) {
                    // next keystream block: AES-128 over the previous block
                    int a0 = s0 ^ roundKeys[0];
                    int a1 = s1 ^ roundKeys[1];
                    int a2 = s2 ^ roundKeys[2];
                    int a3 = s3 ^ roundKeys[3];

                    int t0, t1, t2, t3;
                    int k;
                    for (k = 4; k < 36; k += 8) {
                        t0 = r04[a0 & 0xff] ^ r08[a1 >> 8 & 0xff] ^ r16[a2 >> 16 & 0xff] ^ r32[a3 >>> 24]
                                ^ roundKeys[k];
                        t1 = r04[a1 & 0xff] ^ r08[a2 >> 8 & 0xff] ^ r16[a3 >> 16 & 0xff] ^ r32[a0 >>> 24]
                                ^ roundKeys[k + 1];
                        t2 = r04[a2 & 0xff] ^ r08[a3 >> 8 & 0xff] ^ r16[a0 >> 16 & 0xff] ^ r32[a1 >>> 24]
                                ^ roundKeys[k + 2];
                        t3 = r04[a3 & 0xff] ^ r08[a0 >> 8 & 0xff] ^ r16[a1 >> 16 & 0xff] ^ r32[a2 >>> 24]
                                ^ roundKeys[k + 3];

                        a0 = r04[t0 & 0xff] ^ r08[t1 >> 8 & 0xff] ^ r16[t2 >> 16 & 0xff] ^ r32[t3 >>> 24]
                                ^ roundKeys[k + 4];
                        a1 = r04[t1 & 0xff] ^ r08[t2 >> 8 & 0xff] ^ r16[t3 >> 16 & 0xff] ^ r32[t0 >>> 24]
                                ^ roundKeys[k + 5];
                        a2 = r04[t2 & 0xff] ^ r08[t3 >> 8 & 0xff] ^ r16[t0 >> 16 & 0xff] ^ r32[t1 >>> 24]
                                ^ roundKeys[k + 6];
                        a3 = r04[t3 & 0xff] ^ r08[t0 >> 8 & 0xff] ^ r16[t1 >> 16 & 0xff] ^ r32[t2 >>> 24]
                                ^ roundKeys[k + 7];
                    }

                    t0 = r04[a0 & 0xff] ^ r08[a1 >> 8 & 0xff] ^ r16[a2 >> 16 & 0xff] ^ r32[a3 >>> 24]
                            ^ roundKeys[k];
                    t1 = r04[a1 & 0xff] ^ r08[a2 >> 8 & 0xff] ^ r16[a3 >> 16 & 0xff] ^ r32[a0 >>> 24]
                            ^ roundKeys[k + 1];
                    t2 = r04[a2 & 0xff] ^ r08[a3 >> 8 & 0xff] ^ r16[a0 >> 16 & 0xff] ^ r32[a1 >>> 24]
                            ^ roundKeys[k + 2];
                    t3 = r04[a3 & 0xff] ^ r08[a0 >> 8 & 0xff] ^ r16[a1 >> 16 & 0xff] ^ r32[a2 >>> 24]
                            ^ roundKeys[k + 3];
                    k += 4;

                    s0 = sbox[t0 & 0xff] & 0xff ^ (sbox[t1 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t3 >>> 24] << 24 ^ roundKeys[k];
                    s1 = sbox[t1 & 0xff] & 0xff ^ (sbox[t2 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t0 >>> 24] << 24 ^ roundKeys[k + 1];
                    s2 = sbox[t2 & 0xff] & 0xff ^ (sbox[t3 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t1 >>> 24] << 24 ^ roundKeys[k + 2];
                    s3 = sbox[t3 & 0xff] & 0xff ^ (sbox[t0 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t2 >>> 24] << 24 ^ roundKeys[k + 3];
                }
                switch (r % 8) {
                    case 0: data[r] ^= s0 >> 16; break;
                    case 1: data[r] ^= s0; break;
                    case 2: data[r] ^= s1 >> 16; break;
                    case 3: data[r] ^= s1; break;
                    case 4: data[r] ^= s2 >> 16; break;
                    case 5: data[r] ^= s2; break;
                    case 6: data[r] ^= s3 >> 16; break;
                    case 7: data[r] ^= s3; break;
                    default: break;
                }
            }
        } catch (Exception e) {
            // return what has been decoded so far
        }
        return new String(data);
    }
}
