/*
 * Recovers strings by XORing each character with a key stream produced by an AES-128 style block
 * cipher built in this class. On the first decrypt, initTables fills the shared static tables
 * array with the S-box, four T-tables, expanded round keys and seed words, and records a stack
 * depth. Each decrypt seeds a four-word state from the hash of the class and method name found at
 * that depth. The same input therefore yields different output for different callers. Because XOR
 * is its own inverse, the same routine maps text both ways for a given caller.
 */
package module.session.impl;

public class StringDecryptor {
    /**
     * Slot 0 holds the S-box, slots 1 to 4 the T-tables, slot 5 the round keys, slot 6 the seed
     * words and slot 7 the boxed stack depth; the array is null until initTables runs.
     */
    private static Object[] tables;

    /**
     * Java masks int shift counts to five bits, so -distance acts as 32 - distance; e.g.
     * rotateRight(0x11223344, 8) gives 0x00112233 | 0x44000000 = 0x44112233.
     */
    private static final int rotateRight(int value, int distance) {
        return (value >>> distance) | (value << -distance);
    }

    /**
     * Substitutes each of the four bytes of a word through the S-box and keeps each byte in its
     * position; the top byte is not masked, but the shift by 24 drops the sign-extended bits.
     */
    private static final int subWord(byte[] sbox, int word) {
        int wordApplied = sbox[14] << 16;
        try {
            wordApplied = (sbox[word & 0xFF] & 0xFF)
                    | ((sbox[word >> 8 & 0xFF] & 0xFF) << 8)
                    | ((sbox[word >> 16 & 0xFF] & 0xFF) << 16)
                    | sbox[word >> 24 & 0xFF] << 24;
            return wordApplied;
        } catch (Exception e) {
            try {
                return sbox[word & 0x7F] >> 8;
            } catch (Exception ignored) {
                return wordApplied;
            }
        }
    }

    /**
     * pow holds successive powers of 3 in GF(2^8), so pow[255 - i] is the multiplicative inverse
     * of pow[i], which the S-box loop relies on.
     */
    private static final void initTables() {
        int i, x = 1;
        int[] pow = new int[256];
        byte[] sbox = new byte[256];
        int[] te0 = new int[256];
        int[] te1 = new int[256];
        int[] te2 = new int[256];
        int[] te3 = new int[256];
        int[] rcon = new int[30];

        for (i = 0; i < 256; i++) {
            pow[i] = x;
            // Multiplies x by 3 as x ^ xtime(x), where 0x11B reduces the overflow; e.g. 0x80 gives
            // 0x100 ^ 0x11B = 0x1B, then 0x80 ^ 0x1B = 0x9B.
            x ^= x << 1 ^ (x >>> 7) * 0x11B;
        }

        // Zero has no inverse, so its entry is set directly; the loop below fills the other 255
        // entries.
        sbox[0] = 0x63;

        // S-box, T-tables and round constants; an error leaves the rest unfilled
        try {
            for (i = 0; i < 255; i++) {
                int x2 = pow[255 - i];
                // Copying the byte into bits 8 to 15 makes the right shifts by 4 to 7 act as byte
                // rotations of the inverse; the byte cast keeps only the low 8 bits.
                x2 |= (x2 << 8);
                sbox[pow[i]] = (byte) ((x2 ^ (x2 >> 4) ^ (x2 >> 5) ^ (x2 >> 6)
                        ^ (x2 >> 7)) ^ 0x63);
            }

            for (i = 0; i < 256; i++) {
                int s = sbox[i] & 0xFF;
                // v is s times 2 and s ^ v is s times 3, so from the low byte up each word packs
                // coefficients 2, 1, 1, 3 times the S-box output; te1 to te3 are that word rotated
                // left by 8, 16 and 24 bits.
                int v = s << 1 ^ (s >>> 7) * 0x11B;
                int v2 = (s ^ v) << 24 | s << 16 | s << 8 | v;
                v2 &= ~0;
                te0[i] = v2;
                te1[i] = v2 << 8 | v2 >>> (32 - 8);
                te2[i] = v2 << 16 | v2 >>> (32 - 16);
                te3[i] = v2 << 24 | v2 >>> (32 - 24);
            }

            // Round constants are successive doublings from 1; a 16-byte key reads only rcon[0] to
            // rcon[9].
            for (x = 1, i = 0; i < rcon.length; i++) {
                rcon[i] = x;
                x = x << 1 ^ (x >>> 7) * 0x11B;
            }
        } catch (Exception ignored) {
        }

        byte[] keyBuffer = new byte[16];
        try {
            keyBuffer[0] = 0x00;
            keyBuffer[1] = 0x00;
            keyBuffer[2] = 0x00;
            keyBuffer[3] = 0x00;
            keyBuffer[4] = 0x00;
            keyBuffer[5] = 0x00;
            keyBuffer[6] = 0x00;
            keyBuffer[7] = 0x00;
        } finally {
            keyBuffer[8] = 0x00;
            keyBuffer[9] = 0x00;
            keyBuffer[10] = 0x00;
            keyBuffer[11] = 0x00;
            keyBuffer[12] = 0x00;
            keyBuffer[13] = 0x00;
            keyBuffer[14] = 0x00;
            keyBuffer[15] = 0x00;
        }

        // Four key words, four state words and ten rounds give (10 + 1) * 4 = 44 expanded words,
        // eleven round keys.
        int nk = 4;
        int nb = 4;
        int nr = nk + 6;
        int[] limit = new int[(nr + 1) * nb];

        // AES-128 key schedule
        try {
            try {
                for (i = 0, x = 0; i < keyBuffer.length; ) {
                    // Key bytes are packed little-endian, byte 0 in the lowest bits, which matches
                    // the byte order the round code reads with & 0xFF and shifts.
                    limit[i >> 2] = (x = (keyBuffer[i++] & 0xFF | (keyBuffer[i++] & 0xFF) << 8
                            | (keyBuffer[i++] & 0xFF) << 16 | keyBuffer[i++] << 24));
                }
            } catch (Exception ignored) {
                // expansion still runs on the words loaded so far
            }
            int r;
            // Each word is the word four back XOR the previous word; at every fourth index the
            // previous word is first rotated, substituted and mixed with a round constant, e.g. r
            // = 8 uses rcon[1].
            for (r = nk; r < limit.length; r++) {
                x = limit[r - 1];
                if (r % nk == 0) {
                    x = subWord(sbox, rotateRight(x, 8)) ^ rcon[r / nk - 1];
                } else if (nk > 6 && r % nk == 4) {
                    x = subWord(sbox, x);
                }
                limit[r] = limit[r - nk] ^ x;
            }
        } catch (Exception ignored) {
        }

        // Fixed words that decrypt XORs with the caller hash to form its starting state.
        int[] encKey = new int[4];
        encKey[0] = -1090945470;
        encKey[1] = -309548047;
        encKey[2] = -1012092610;
        encKey[3] = -568277330;

        tables = new Object[8];
        tables[0] = sbox;
        tables[1] = te0;
        tables[2] = te1;
        tables[3] = te2;
        tables[4] = te3;
        tables[5] = limit;
        tables[6] = encKey;
        // Must follow the assignment of tables, because it writes tables[7].
        findCallerIndex();
    }

    // stores the stack depth of the frame whose class and method name match the stored hash
    private static final void findCallerIndex() {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread()
                    .getStackTrace();
            int hash = 1757182368;
            // decrypt later applies the stored index to its own trace, which is taken two calls
            // shallower, so the index picks a frame two levels further out than the one matched
            // here.
            for (int i = 1, length = stackTraceElements.length; i < length; i++) {
                StringBuilder className = new StringBuilder();
                try {
                    className = className
                            .append(stackTraceElements[i].getClassName())
                            .append(stackTraceElements[i].getMethodName());
                } catch (Exception e) {
                    // If reading a frame fails, depth 4 is stored, and the finally block still
                    // tests the partial name.
                    tables[7] = 4;
                } finally {
                    // The search stops at the first frame whose class plus method name hashes to
                    // the fixed value; without a match, tables[7] keeps its previous content.
                    if (className.toString().hashCode() == hash) {
                        tables[7] = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the per-frame handling falls back to depth 3.
            tables[7] = 3;
        }
    }

    /**
     * Returns a new string of the same length. An empty input skips the loop. A null input throws
     * at toCharArray, because that call sits outside the try.
     */
    static final String decrypt(String encryptedString) {
        if (tables == null) {
            initTables();
        }

        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        // Hashes the frame chosen by tables[7], so the same encrypted text read from another class
        // or method decodes differently.
        int hash = (stackTraceElements[(int) tables[7]].getClassName() + stackTraceElements[(int) tables[7]]
                .getMethodName()).hashCode();
        int[] encKey = (int[]) tables[6];
        // counter block seeded from the caller's class and method
        int s0 = hash ^ encKey[0];
        int s1 = hash ^ encKey[1];
        int s2 = hash ^ encKey[2];
        int s3 = hash ^ encKey[3];
        int t0, t1, t2, t3, r;
        int u0, u1, u2, u3;
        int[] limit = (int[]) tables[5];

        int[] te0 = (int[]) tables[1];
        int[] te1 = (int[]) tables[2];
        int[] te2 = (int[]) tables[3];
        int[] te3 = (int[]) tables[4];

        byte[] sbox = (byte[]) tables[0];

        // decrypt
        char[] encryptedStringArray = encryptedString.toCharArray();

        // Any exception stops decoding, and characters not yet reached are returned unchanged.
        try {
            for (int i = 0, length = encryptedStringArray.length; i < length; i++) {
                // every 8 chars the block is encrypted again to give the next key stream
                if (i % 8 == 0) {
                    // Initial AddRoundKey with round-key words 0 to 3.
                    t0 = s0 ^ limit[0];
                    t1 = s1 ^ limit[1];
                    t2 = s2 ^ limit[2];
                    t3 = s3 ^ limit[3];

                    // Each pass runs two full rounds and reads eight round-key words, so r goes 4,
                    // 12, 20, 28, 36: four passes, rounds 1 to 8, ending with the state back in t.
                    for (r = 4; r < 9 * 4; ) {
                        u0 = te0[t0 & 0xFF]
                                ^ te1[t1 >> 8 & 0xFF]
                                ^ te2[t2 >> 16 & 0xFF]
                                ^ te3[t3 >>> 24]
                                ^ limit[r++];
                        u1 = te0[t1 & 0xFF]
                                ^ te1[t2 >> 8 & 0xFF]
                                ^ te2[t3 >> 16 & 0xFF]
                                ^ te3[t0 >>> 24]
                                ^ limit[r++];
                        u2 = te0[t2 & 0xFF]
                                ^ te1[t3 >> 8 & 0xFF]
                                ^ te2[t0 >> 16 & 0xFF]
                                ^ te3[t1 >>> 24]
                                ^ limit[r++];
                        u3 = te0[t3 & 0xFF]
                                ^ te1[t0 >> 8 & 0xFF]
                                ^ te2[t1 >> 16 & 0xFF]
                                ^ te3[t2 >>> 24]
                                ^ limit[r++];
                        t0 = te0[u0 & 0xFF]
                                ^ te1[u1 >> 8 & 0xFF]
                                ^ te2[u2 >> 16 & 0xFF]
                                ^ te3[u3 >>> 24]
                                ^ limit[r++];
                        t1 = te0[u1 & 0xFF]
                                ^ te1[u2 >> 8 & 0xFF]
                                ^ te2[u3 >> 16 & 0xFF]
                                ^ te3[u0 >>> 24]
                                ^ limit[r++];
                        t2 = te0[u2 & 0xFF]
                                ^ te1[u3 >> 8 & 0xFF]
                                ^ te2[u0 >> 16 & 0xFF]
                                ^ te3[u1 >>> 24]
                                ^ limit[r++];
                        t3 = te0[u3 & 0xFF]
                                ^ te1[u0 >> 8 & 0xFF]
                                ^ te2[u1 >> 16 & 0xFF]
                                ^ te3[u2 >>> 24]
                                ^ limit[r++];
                    }

                    // Round 9 uses round-key words 36 to 39.
                    u0 = te0[t0 & 0xFF]
                            ^ te1[t1 >> 8 & 0xFF]
                            ^ te2[t2 >> 16 & 0xFF]
                            ^ te3[t3 >>> 24]
                            ^ limit[r++];
                    u1 = te0[t1 & 0xFF]
                            ^ te1[t2 >> 8 & 0xFF]
                            ^ te2[t3 >> 16 & 0xFF]
                            ^ te3[t0 >>> 24]
                            ^ limit[r++];
                    u2 = te0[t2 & 0xFF]
                            ^ te1[t3 >> 8 & 0xFF]
                            ^ te2[t0 >> 16 & 0xFF]
                            ^ te3[t1 >>> 24]
                            ^ limit[r++];
                    u3 = te0[t3 & 0xFF]
                            ^ te1[t0 >> 8 & 0xFF]
                            ^ te2[t1 >> 16 & 0xFF]
                            ^ te3[t2 >>> 24]
                            ^ limit[r++];
                    // The final round uses the plain S-box without column mixing and round-key
                    // words 40 to 43. Its output replaces s0 to s3, so each new block encrypts the
                    // previous output.
                    s0 = (sbox[u0 & 0xFF] & 0xFF)
                            ^ ((sbox[u1 >> 8 & 0xFF] & 0xFF) << 8)
                            ^ ((sbox[u2 >> 16 & 0xFF] & 0xFF) << 16)
                            ^ (sbox[u3 >>> 24] << 24)
                            ^ limit[r++];
                    s1 = (sbox[u1 & 0xFF] & 0xFF)
                            ^ ((sbox[u2 >> 8 & 0xFF] & 0xFF) << 8)
                            ^ ((sbox[u3 >> 16 & 0xFF] & 0xFF) << 16)
                            ^ (sbox[u0 >>> 24] << 24)
                            ^ limit[r++];
                    s2 = (sbox[u2 & 0xFF] & 0xFF)
                            ^ ((sbox[u3 >> 8 & 0xFF] & 0xFF) << 8)
                            ^ ((sbox[u0 >> 16 & 0xFF] & 0xFF) << 16)
                            ^ (sbox[u1 >>> 24] << 24)
                            ^ limit[r++];
                    s3 = (sbox[u3 & 0xFF] & 0xFF)
                            ^ ((sbox[u0 >> 8 & 0xFF] & 0xFF) << 8)
                            ^ ((sbox[u1 >> 16 & 0xFF] & 0xFF) << 16)
                            ^ (sbox[u2 >>> 24] << 24)
                            ^ limit[r];

                }
                // Each state word covers two characters, its high 16 bits first and then its low
                // 16 bits; e.g. i = 5 uses the low half of s2, and i = 8 starts a new block.
                switch (i % 8) {
                    case 0:
                        // The arithmetic shift leaves sign bits above bit 15, but the char cast
                        // discards them.
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ (s0 >> 16));
                        break;
                    case 1:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ s0);
                        break;
                    case 2:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ (s1 >> 16));
                        break;
                    case 3:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ s1);
                        break;
                    case 4:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ (s2 >> 16));
                        break;
                    case 5:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ s2);
                        break;
                    case 6:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ (s3 >> 16));
                        break;
                    case 7:
                        encryptedStringArray[i] = (char) (encryptedStringArray[i] ^ s3);
                        break;
                }
            }
        } catch (Exception e) {
            // decrypt fail
        }

        // The array was XORed in place, so any characters after a failure keep their input values.
        return new String(encryptedStringArray);
    }
}
