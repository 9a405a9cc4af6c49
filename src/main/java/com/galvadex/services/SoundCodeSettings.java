/*
 * Declares four public tuning fields and a constructor that writes preset values into the instance
 * through a reflective helper. It also carries a string decryptor that Receiver calls as well. On
 * first use, forceStop(String) builds AES-128 tables and a round-key schedule into the shared
 * cipherState array, then records a stack depth. Each call hashes the class and method name found
 * at that depth into the first block and XORs the characters with successive AES output blocks.
 * Because the keystream is only XORed in, the same routine reverses its own output for the same
 * calling frame.
 */
package com.galvadex.services;

import actv8.me.tvwalletsdk.Application$Application;

public class SoundCodeSettings {
    public float delayAdjustment;

    public int counterLength;

    public int counterIncrement;

    public int counterStartValue;

    /**
     * Shared slots: 0 holds the S-box, 1 to 4 hold T0 to T3, 5 the 44 round-key words, 6 the four
     * seed words, and 7 the boxed stack-frame index that forceStop() records.
     */
    private static Object[] cipherState;

    /**
     * Writes four boxed preset values into this instance through Application$Application.setField.
     * Each call passes a class loaded from a name that forceStop produces and a numeric selector.
     */
    public SoundCodeSettings() {
        try {
            Integer length = 6;
            Application$Application.setField(
                    Application$Application.loadClass(forceStop("")),
                    this,
                    - 930616211,
                    length
            );
            Integer increment = 1;
            Application$Application.setField(
                    Application$Application.loadClass(forceStop("")),
                    this,
                    1722760060,
                    increment
            );
            Integer startValue = 0;
            Application$Application.setField(
                    Application$Application.loadClass(forceStop("")),
                    this,
                    298130660,
                    startValue
            );
            Float delay = 6e-1f;
            Application$Application.setField(
                    Application$Application.loadClass(forceStop("")),
                    this,
                    - 1803385318,
                    delay
            );
        } catch (Throwable thrown) {
            // Any failure from the reflective writes, including checked exceptions, propagates to
            // the caller without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rotates n right by r bits. Java masks shift counts to five bits, so n << -r acts as n << (32
     * - r); for r = 8, 0x11223344 becomes 0x44112233.
     */
    private static final int rotateRight(int n, int r) {
        int bits = n + r >> 24;
        int rotate;
        if (0 == 0) {
            rotate = n >>> r | n << -r;
        } else {
            rotate = n + bits;
        }
        return rotate;
    }

    /**
     * Runs each of the four bytes of x through sBox and repacks them in their original positions,
     * lowest byte first.
     */
    private static final int subWord(byte[] sBox, int x) {
        int fallback = sBox[14] << 16;
        try {
            return sBox[x & 0xFF] & 0xFF |
                    (0xFF & sBox[x >> 8 & 0xFF]) << 8 |
                    (0xFF & sBox[x >> 16 & 0xFF]) << 16 |
                    sBox[x >> 24 & 0xFF] << 24;
        } catch (Exception e) {
            try {
                return sBox[x & 0x7F] >> 8;
            } catch (Exception e2) {
                return fallback;
            }
        }
    }

    // Builds the AES tables and key schedule used by forceStop(String).
    private static final void _access$10014241() {
        int[] Rcon = new int[30];
        byte[] S = new byte[256];
        int[] T0 = new int[256];
        int[] T1 = new int[256];
        int[] T2 = new int[256];
        int[] T3 = new int[256];
        int[] pow = new int[256];
        int i;
        int col;
        int x = 1;
        for (i = 0; i < 256; ) {
            pow[i] = x;
            // Multiplies x by 3 in GF(2^8) as x XOR 2x, where the 283 (0x11B) term cancels bit 8
            // when bit 7 was set; for example, 0x80 becomes 0x80 ^ 0x1B = 0x9B. After 256 steps
            // pow[i] is 3^i and pow[255] wraps back to 1.
            x ^= (x << 1) ^ ((x >>> 7) * 283);
            i++;
        }
        // Zero has no multiplicative inverse, so its entry is set directly instead of by the loop.
        S[0] = (byte) 0x63;
        try {
            for (i = 0; i < 255; ) {
                // Since 3^255 is 1, pow[255 - i] is the inverse of pow[i], so each nonzero byte is
                // mapped from its inverse.
                int c = pow[255 - i];
                // Copying the byte into bits 8 to 15 turns the right shifts by 4 to 7 into 8-bit
                // rotations; XORing them with the byte and 0x63 is the AES affine step.
                S[pow[i]] = (byte) (((c |= c << 8) ^
                        (c >> 4) ^
                        (c >> 5) ^
                        (c >> 6) ^
                        (c >> 7) ^ 0x63) & 0xFF);
                i++;
            }
            for (i = 0; i < 256; ) {
                int s2 = S[i] & 0xFF;
                // s1 is 2·s and s3 is 3·s, reduced the same way as in the pow loop.
                int s1 = (s2 << 1) ^ ((s2 >>> 7) * 283);
                int s3 = s2 ^ s1;
                // Packs one MixColumns column lowest byte first as 2s, s, s, 3s. T1 to T3 are this
                // word rotated left by 8, 16 and 24 bits, where >>> -8 acts as >>> 24.
                col = ((s3 << 24) ^ (s2 << 16) ^ (s2 << 8) ^ s1) & 0xFFFFFFFF;
                T0[i] = col;
                T1[i] = (col << 8) | (col >>> -8);
                T2[i] = (col << 16) | (col >>> -16);
                T3[i] = (col << 24) | (col >>> -24);
                i++;
            }
            x = 1;
            for (i = 0; i < 30; ) {
                // Rcon holds successive powers of 2 (1, 2, 4 … 0x80, 0x1B, 0x36); key expansion
                // reads only the first ten.
                Rcon[i] = x;
                x = (x << 1) ^ ((x >>> 7) * 283);
                i++;
            }
        } catch (Exception e) {
            // Table setup stops at the first failure.
        }
        int count = 16;
        byte[] rkey = new byte[] {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        int x2 = 0x4;
        // Four key words give ten rounds, so rk holds (10 + 1) * 4 = 44 words.
        int R = x2 + 6;
        int[] rk = new int[(R + 1) * 4];
        try {
            int a = 0;
            // Packs the 16 key bytes into rk[0] to rk[3], lowest byte first. The index (a >> 2) *
            // 4 + (a & 3) equals a, and the same pattern below equals i.
            for (i = 0; i < count; ) {
                col = (rkey[i] & 0xFF) |
                        (rkey[i + 1] & 0xFF) << 8 |
                        (rkey[i + 2] & 0xFF) << 16 |
                        rkey[i + 3] << 24;
                rk[(a >> 2) * 4 + (a & 0x03)] = col;
                i += 4;
                a++;
            }
            // Each new word is the word four back XORed with the previous word. At every fourth
            // position the previous word is first rotated by one byte, passed through subWord and
            // XORed with Rcon; the x2 > 6 branch is skipped while x2 is 4.
            for (i = x2; i < 4 * (R + 1); ) {
                int t = rk[(i - 1 >> 2) * 4 + (i - 1 & 0x03)];
                if ((i % x2) == 0) {
                    t = subWord(S, rotateRight(t, 8)) ^ Rcon[(i / x2) - 1];
                } else if ((x2 > 6) && ((i % x2) == 4)) {
                    t = subWord(S, t);
                }
                rk[(i >> 2) * 4 + (i & 0x03)] = rk[(i - x2 >> 2) * 4 + (i - x2 & 0x03)] ^ t;
                i++;
            }
        } catch (Exception e) {
            // Key expansion stops at the first failure.
        }
        cipherState = new Object[8];
        int[] seed = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
        cipherState[0] = S;
        cipherState[1] = T0;
        cipherState[2] = T1;
        cipherState[3] = T2;
        cipherState[4] = T3;
        cipherState[5] = rk;
        cipherState[6] = seed;
        // Must run after cipherState is assigned, since forceStop() writes its slot 7.
        forceStop();
    }

    // Stores the index of the stack frame whose class and method name hash to the expected value.
    // The hash is taken over method names, so the methods on this path keep their names.
    private static final void forceStop() {
        try {
            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            int l = s.length;
            // The scan skips index 0 and stops at the first match. The index it stores is later
            // applied to the stack of a forceStop(String) call, so the frame picked there depends
            // on that call's depth.
            for (int i = 1; i < l; i++) {
                StringBuilder s2 = new StringBuilder();
                try {
                    s2 = s2.append(s[i].getClassName()).append(s[i].getMethodName());
                } catch (Exception e) {
                    // A failed name read stores 4 but the scan goes on, so a later match still
                    // overwrites it.
                    cipherState[7] = 4;
                } finally {
                    if (s2.toString().hashCode() == 495252370) {
                        cipherState[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            cipherState[7] = 3;
        }
    }

    // Decrypts s with an AES keystream seeded from a stack frame's class and method name.
    static final String forceStop(String s) {
        // Tables and the frame index are built on the first call and reused by every later call.
        if (cipherState == null) {
            _access$10014241();
        }
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        // The whole key input is one 32-bit hashCode of this frame's class and method name. A
        // caller with a different name, or at a different depth, gets a different keystream.
        String encKey = frames[(int) cipherState[7]].getClassName() + frames[(int) cipherState[7]].getMethodName();
        int enc_seed1 = encKey.hashCode();
        // The hash XORed with each seed word forms the first 128-bit input block.
        int c0 = enc_seed1 ^ ((int[])cipherState[6])[0];
        int c1 = enc_seed1 ^ ((int[])cipherState[6])[1];
        int c2 = enc_seed1 ^ ((int[])cipherState[6])[2];
        int c3 = enc_seed1 ^ ((int[])cipherState[6])[3];
        int[] rk = (int[])cipherState[5];
        int[] T0 = (int[])cipherState[1];
        int[] T1 = (int[])cipherState[2];
        int[] T2 = (int[])cipherState[3];
        int[] T3 = (int[])cipherState[4];
        byte[] S = (byte[])cipherState[0];
        char[] a = s.toCharArray();
        try {
            // Every eighth character, a new block is made by encrypting the previous output block,
            // output-feedback style.
            for (int i = 0, len = a.length; i < len; ) {
                if (i % 8 == 0) {
                    int s0 = c0 ^ rk[0];
                    int s1 = c1 ^ rk[1];
                    int s2 = c2 ^ rk[2];
                    int s3 = c3 ^ rk[3];
                    int col;
                    // Each pass runs two rounds because col advances twice. Four passes cover
                    // rounds 1 to 8 with rk[4] to rk[35], which leaves col at 36.
                    for (col = 4; col < 36; col += 4) {
                        int t0 = T0[s0 & 0xFF] ^
                                T1[(s1 >> 8) & 0xFF] ^
                                T2[(s2 >> 16) & 0xFF] ^
                                T3[s3 >>> 24] ^
                                rk[col];
                        int t1 = T0[s1 & 0xFF] ^
                                T1[(s2 >> 8) & 0xFF] ^
                                T2[(s3 >> 16) & 0xFF] ^
                                T3[s0 >>> 24] ^
                                rk[col + 1];
                        int t2 = T0[s2 & 0xFF] ^
                                T1[(s3 >> 8) & 0xFF] ^
                                T2[(s0 >> 16) & 0xFF] ^
                                T3[s1 >>> 24] ^
                                rk[col + 2];
                        int t3 = T0[s3 & 0xFF] ^
                                T1[(s0 >> 8) & 0xFF] ^
                                T2[(s1 >> 16) & 0xFF] ^
                                T3[s2 >>> 24] ^
                                rk[col + 3];
                        col += 4;
                        s0 = T0[t0 & 0xFF] ^
                                T1[(t1 >> 8) & 0xFF] ^
                                T2[(t2 >> 16) & 0xFF] ^
                                T3[t3 >>> 24] ^
                                rk[col];
                        s1 = T0[t1 & 0xFF] ^
                                T1[(t2 >> 8) & 0xFF] ^
                                T2[(t3 >> 16) & 0xFF] ^
                                T3[t0 >>> 24] ^
                                rk[col + 1];
                        s2 = T0[t2 & 0xFF] ^
                                T1[(t3 >> 8) & 0xFF] ^
                                T2[(t0 >> 16) & 0xFF] ^
                                T3[t1 >>> 24] ^
                                rk[col + 2];
                        s3 = T0[t3 & 0xFF] ^
                                T1[(t0 >> 8) & 0xFF] ^
                                T2[(t1 >> 16) & 0xFF] ^
                                T3[t2 >>> 24] ^
                                rk[col + 3];
                    }
                    int t0 = T0[s0 & 0xFF] ^
                            T1[(s1 >> 8) & 0xFF] ^
                            T2[(s2 >> 16) & 0xFF] ^
                            T3[s3 >>> 24] ^
                            rk[col + 0];
                    int t1 = T0[s1 & 0xFF] ^
                            T1[(s2 >> 8) & 0xFF] ^
                            T2[(s3 >> 16) & 0xFF] ^
                            T3[s0 >>> 24] ^
                            rk[col + 1];
                    int t2 = T0[s2 & 0xFF] ^
                            T1[(s3 >> 8) & 0xFF] ^
                            T2[(s0 >> 16) & 0xFF] ^
                            T3[s1 >>> 24] ^
                            rk[col + 2];
                    int t3 = T0[s3 & 0xFF] ^
                            T1[(s0 >> 8) & 0xFF] ^
                            T2[(s1 >> 16) & 0xFF] ^
                            T3[s2 >>> 24] ^
                            rk[col + 3];
                    col += 4;
                    // The final round uses only the S-box, with no column mixing, and rk[40] to
                    // rk[43]. Its output is both the keystream and the next block's input.
                    c0 = (S[t0 & 0xFF] & 0xFF) ^
                            ((S[(t1 >> 8) & 0xFF] & 0xFF) << 8) ^
                            ((S[(t2 >> 16) & 0xFF] & 0xFF) << 16) ^
                            (S[t3 >>> 24] << 24) ^
                            rk[col + 0];
                    c1 = (S[t1 & 0xFF] & 0xFF) ^
                            ((S[(t2 >> 8) & 0xFF] & 0xFF) << 8) ^
                            ((S[(t3 >> 16) & 0xFF] & 0xFF) << 16) ^
                            (S[t0 >>> 24] << 24) ^
                            rk[col + 1];
                    c2 = (S[t2 & 0xFF] & 0xFF) ^
                            ((S[(t3 >> 8) & 0xFF] & 0xFF) << 8) ^
                            ((S[(t0 >> 16) & 0xFF] & 0xFF) << 16) ^
                            (S[t1 >>> 24] << 24) ^
                            rk[col + 2];
                    c3 = (S[t3 & 0xFF] & 0xFF) ^
                            ((S[(t0 >> 8) & 0xFF] & 0xFF) << 8) ^
                            ((S[(t1 >> 16) & 0xFF] & 0xFF) << 16) ^
                            (S[t2 >>> 24] << 24) ^
                            rk[col + 3];
                }
                // The compound XOR on a char keeps only the low 16 bits, so even positions take a
                // word's high half and odd positions its low half. In a 10-character string,
                // characters 0 to 7 use the first block, and characters 8 and 9 use the high and
                // low halves of the second block's c0.
                switch (i % 8) {
                    case 0:
                        a[i] ^= c0 >> 16;
                        break;
                    case 1:
                        a[i] ^= c0;
                        break;
                    case 2:
                        a[i] ^= c1 >> 16;
                        break;
                    case 3:
                        a[i] ^= c1;
                        break;
                    case 4:
                        a[i] ^= c2 >> 16;
                        break;
                    case 5:
                        a[i] ^= c2;
                        break;
                    case 6:
                        a[i] ^= c3 >> 16;
                        break;
                    case 7:
                        a[i] ^= c3;
                        break;
                    default:
                        break;
                }
                i++;
            }
        } catch (Exception e) {
            // On failure the remaining characters are returned unchanged.
        }
        return new String(a);
    }

    /**
     * Returns RuntimeException only so callers can write throw sneakyThrow(t). The cast to T is
     * erased at runtime, so the original throwable is thrown unchanged and the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
