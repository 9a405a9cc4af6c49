package module.session.objects;

public class UserLogoutObjectRequest extends RestObjectRequest
{
    public String userSecrKey;
    public String userToken;

    /**
     * Bits shifted out on the right re-enter on the left. Java uses only the low five bits of a
     * shift count, so -8 acts as 24.
     */
    private static final int rotateRight(int in, int distance) {
        return (in >>> distance) | (in << -distance);
    }

    /**
     * Passes each of the four bytes through SBOX. The top byte needs no mask because << 24 drops
     * its sign extension.
     */
    private static final int subWord(final byte[] SBOX, final int word) {
        int fallback = SBOX[14] << 16;
        try {
            return (SBOX[(word >> 24) & 0xFF] << 24) |
                    ((SBOX[(word >> 16) & 0xFF] & 0xFF) << 16) |
                    ((SBOX[(word >> 8) & 0xFF] & 0xFF) << 8) |
                    (SBOX[word & 0xFF] & 0xFF);
        } catch (Exception ex) {
            try {
                return SBOX[word & 0x7F] >> 8;
            } catch (Exception ex2) {
                return fallback;
            }
        }
    }

    // tables: SBOX, TE0, TE1, TE2, TE3, round keys, initial block, caller stack index
    private static Object[] tables = null;

    // The caller index is found by hashing stack frame names, so this method keeps its name.
    private static final void isRedeemed22950() {
        // common diffusion layer by the following transformation:
        // [02 01 01 03] [b0]   [c0]
        // [03 02 01 01] [b1]   [c1]
        // [01 03 02 01] [b2] = [c2]
        // [01 01 03 02] [b3]   [c3]
        // SBOX (Rijndael substitution box)
        final int[] ALOG = new int[0x100];
        final byte[] SBOX = new byte[0x100];
        final int[] TE0 = new int[0x100];
        final int[] TE1 = new int[0x100];
        final int[] TE2 = new int[0x100];
        final int[] TE3 = new int[0x100];
        final int[] KE32;
        // powers of the generator 0x03 in GF(2^8)
        for (int t = 1, i = 0; i < 0x100; i++) {
            ALOG[i] = t;
            // Multiplies t by 3: t ^ 2t, with 0x11B reducing 2t when bit 7 was set. The sequence
            // runs 1, 3, 5, 15, ...
            t ^= ((t << 1) ^ ((t >>> 7) * 0x11B));
        }
        // SBOX table does not store `00', so set it discretely.
        SBOX[0x00] = 0x63;
        // phase 1: calculate each SBOX[i], 0x00 < i <= 0xFF
        {
            // A transformation in the finite field [GF(2^8)]
            // [b'0]   [1 0 0 0 1 1 1 1]  [b0]  [1]
            // [b'1]   [1 1 0 0 0 1 1 1]  [b1]  [1]
            // [b'2]   [1 1 1 0 0 0 1 1]  [b2]  [0]
            // [b'3] = [1 1 1 1 0 0 0 1]  [b3] ^[0]
            // [b'4]   [1 1 1 1 1 0 0 0]  [b4]  [0]
            // [b'5]   [0 1 1 1 1 1 0 0]  [b5]  [1]
            // [b'6]   [0 0 1 1 1 1 1 0]  [b6]  [1]
            // [b'7]   [0 0 0 1 1 1 1 1]  [b7]  [0]
            for (int i = 0; i < 0xFF; i++) {
                // ALOG has period 255, so ALOG[255 - i] is the multiplicative inverse of ALOG[i].
                int inv = ALOG[0xFF - i];
                int r = inv | (inv << 8);
                // The right shifts of the doubled byte act as left rotations by 4, 3, 2 and 1, and
                // the byte cast keeps the low eight bits. Example: SBOX[1] =
                // 0x01^0x10^0x08^0x04^0x02^0x63 = 0x7C.
                SBOX[ALOG[i]] = (byte)(r ^ (r >> 4) ^ (r >> 5) ^ (r >> 6) ^ (r >> 7) ^ 0x63);
            }
        }
        // phase 2: calculate the T-tables
        {
            int c, d, e;
            for (int i = 0; i < 0x100; i++) {
                c = SBOX[i] & 0xFF; // XXX: 0x00 is converted to 0x63
                // d is 2*c in GF(2^8), reduced by 0x11B when bit 7 of c is set.
                d = c << 1 ^ (c >>> 7) * 0x11B;
                e = (c ^ d) << 24;
                // From low to high, the bytes are 2c, c, c, 3c. For c = 0x63 this gives
                // 0xA56363C6.
                e = e ^ (c << 16) ^ (c << 8) ^ d;
                e &= 0xFFFFFFFF;
                TE0[i] = e;
                // TE1 to TE3 are TE0 rotated left by 8, 16 and 24 bits, one per byte position of a
                // column.
                TE1[i] = (e << 8) | (e >>> 24);
                TE2[i] = (e << 16) | (e >>> 16);
                TE3[i] = (e << 24) | (e >>> 8);
            }
        }
        // phase 3: expand the cipher key
        {
            byte[] key;
            // cipher key placeholder, 16 bytes
            key = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            int NK = 4; // number of 32-bit words; 4, 6, 8 (128/192/256 bits)
            int NR = NK + 6; // number of rounds
            // With NK = 4 this gives 10 rounds and 11 round keys, so W holds 44 words.
            int RK_LENGTH = NR + 1;
            // AES key expansion
            int i = 0, r, t, rcon = 1;
            int[] W = new int[4 * RK_LENGTH];
            while (i < NK) {
                // Words are little-endian: key[4i] is the low byte. The top byte is unmasked
                // because << 24 drops its sign extension.
                W[i] = key[i *4] & 0xFF  | (key[i * 4 + 1]& 0xFF) << 8  | (key[i * 4 + 2]& 0xFF) << 16  | key[i * 4 + 3] << 24;
                i++;
            }
            r = RK_LENGTH << 2;
            for (i = NK; i < r; i++) {
                t = W[i - 1];
                if ((i % NK) == 0) {
                    // RotWord
                    t = rotateRight(t, 8);
                    // In this little-endian packing, rotating right by 8 is RotWord. rcon lands in
                    // the low byte, which is the first key byte.
                    t = subWord(SBOX, t) ^ rcon;
                    // rcon doubles in GF(2^8): 1, 2, 4, ..., 0x80, 0x1B, 0x36.
                    rcon = (rcon << 1) ^ ((rcon >>> 7) * 0x11B);
                } else if (NK > 6 && (i % NK) == 4) {
                    // SubWord
                    t = subWord(SBOX, t);
                }
                W[i] = W[i - NK] ^ t;
            }
            KE32 = W;
        }
        // initial block placeholder, combined with the caller hash in decrypt
        int[] outKey = new int[] {0, 0, 0, 0};
        tables = new Object[]{SBOX, TE0, TE1, TE2, TE3, KE32, outKey, null};
        // tables must be assigned before this call, because initCallerIndex writes slot 7.
        initCallerIndex();
    }

    // Stores the stack depth whose frame name hashes to a fixed value; decrypt reads the caller at that depth.
    private static final void initCallerIndex() {
        try {
            // The depth is counted in this method's stack but applied to decrypt's stack. Adding
            // or removing a frame on either path shifts which frame decrypt reads.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // Frame 0 is skipped. Slot 7 is written only on a hash match or an exception, and
            // otherwise stays null.
            for (int i = 1; i < elements.length; i++) {
                StringBuilder clazzName = new StringBuilder(256);
                try {
                    clazzName.append(elements[i].getClassName()).append(elements[i].getMethodName());
                } catch (Exception ex) {
                    tables[7] = 4;
                }
                if (clazzName.toString().hashCode() == 253964488) {
                    tables[7] = i;
                    return;
                }
            }
        } catch (Exception ex) {
            tables[7] = 3;
        }
    }

    // XORs the string with an AES-128 OFB keystream seeded by the calling class and method name.
    static final String toString(String string) {
        if(tables == null) {
            // The tables are built once, on the first call.
            isRedeemed22950();
        }
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int[] CallerLeftKey = new int[4];
        int[] STR_LEFT = new int[4];
        // Only one hash is computed, and it is XORed into all four words of the initial block.
        CallerLeftKey[0] = (elements[(Integer) tables[7]].getClassName() + elements[(Integer) tables[7]].getMethodName()).hashCode();
        STR_LEFT[0] = ((int[]) tables[6])[0] ^ CallerLeftKey[0];
        STR_LEFT[1] = ((int[]) tables[6])[1] ^ CallerLeftKey[0];
        STR_LEFT[2] = ((int[]) tables[6])[2] ^ CallerLeftKey[0];
        STR_LEFT[3] = ((int[]) tables[6])[3] ^ CallerLeftKey[0];

        final int[] KE32 = (int[]) tables[5];
        final int[] TE0 = (int[]) tables[1];
        final int[] TE1 = (int[]) tables[2];
        final int[] TE2 = (int[]) tables[3];
        final int[] TE3 = (int[]) tables[4];
        final byte[] SBOX = (byte[]) tables[0];

        char[] value = string.toCharArray();
        for (int i = 0, len = value.length; i < len; i++) {
            // Each 128-bit block covers 8 chars of 16 bits each. The block is fed back as the next
            // block's input.
            if(i % 8 == 0) {
                int t0 = STR_LEFT[0] ^ KE32[0];
                int t1 = STR_LEFT[1] ^ KE32[1];
                int t2 = STR_LEFT[2] ^ KE32[2];
                int t3 = STR_LEFT[3] ^ KE32[3];

                int r;
                // Passes at r = 4, 12, 20 and 28 do rounds 1 to 8. Below, round 9 uses r = 36 and
                // the final round uses r = 40, for 10 rounds in all.
                for (r = 4; r < 36; r += 8) { // two rounds per pass
                    // Column j takes byte k from t[(j + k) mod 4], which is ShiftRows in this
                    // little-endian packing.
                    int a0 = TE0[t0 & 0xFF] ^ TE1[(t1 >> 8) & 0xFF] ^ TE2[(t2 >> 16) & 0xFF] ^ TE3[t3 >>> 24] ^ KE32[r]; // Col 0
                    int a1 = TE0[t1 & 0xFF] ^ TE1[(t2 >> 8) & 0xFF] ^ TE2[(t3 >> 16) & 0xFF] ^ TE3[t0 >>> 24] ^ KE32[r + 1]; // Col 1
                    int a2 = TE0[t2 & 0xFF] ^ TE1[(t3 >> 8) & 0xFF] ^ TE2[(t0 >> 16) & 0xFF] ^ TE3[t1 >>> 24] ^ KE32[r + 2]; // Col 2
                    int a3 = TE0[t3 & 0xFF] ^ TE1[(t0 >> 8) & 0xFF] ^ TE2[(t1 >> 16) & 0xFF] ^ TE3[t2 >>> 24] ^ KE32[r + 3]; // Col 3

                    t0 = TE0[a0 & 0xFF] ^ TE1[(a1 >> 8) & 0xFF] ^ TE2[(a2 >> 16) & 0xFF] ^ TE3[a3 >>> 24] ^ KE32[r + 4]; // Col 0
                    t1 = TE0[a1 & 0xFF] ^ TE1[(a2 >> 8) & 0xFF] ^ TE2[(a3 >> 16) & 0xFF] ^ TE3[a0 >>> 24] ^ KE32[r + 5]; // Col 1
                    t2 = TE0[a2 & 0xFF] ^ TE1[(a3 >> 8) & 0xFF] ^ TE2[(a0 >> 16) & 0xFF] ^ TE3[a1 >>> 24] ^ KE32[r + 6]; // Col 2
                    t3 = TE0[a3 & 0xFF] ^ TE1[(a0 >> 8) & 0xFF] ^ TE2[(a1 >> 16) & 0xFF] ^ TE3[a2 >>> 24] ^ KE32[r + 7]; // Col 3
                }
                int a0 = TE0[t0 & 0xFF] ^ TE1[(t1 >> 8) & 0xFF] ^ TE2[(t2 >> 16) & 0xFF] ^ TE3[t3 >>> 24] ^ KE32[r]; // Col 0
                int a1 = TE0[t1 & 0xFF] ^ TE1[(t2 >> 8) & 0xFF] ^ TE2[(t3 >> 16) & 0xFF] ^ TE3[t0 >>> 24] ^ KE32[r + 1]; // Col 1
                int a2 = TE0[t2 & 0xFF] ^ TE1[(t3 >> 8) & 0xFF] ^ TE2[(t0 >> 16) & 0xFF] ^ TE3[t1 >>> 24] ^ KE32[r + 2]; // Col 2
                int a3 = TE0[t3 & 0xFF] ^ TE1[(t0 >> 8) & 0xFF] ^ TE2[(t1 >> 16) & 0xFF] ^ TE3[t2 >>> 24] ^ KE32[r + 3]; // Col 3
                // last round is special
                r += 4;
                // The final round has no MixColumns, so it uses SBOX directly instead of the
                // T-tables.
                STR_LEFT[0] = ((SBOX[a0 & 0xFF] & 0xFF)
                        ^ ((SBOX[(a1 >> 8) & 0xFF] & 0xFF) << 8)
                        ^ ((SBOX[(a2 >> 16) & 0xFF] & 0xFF) << 16)
                        ^ (SBOX[a3 >>> 24] << 24)
                ) ^ KE32[r]; // Col 0
                STR_LEFT[1] = ((SBOX[a1 & 0xFF] & 0xFF)
                        ^ ((SBOX[(a2 >> 8) & 0xFF] & 0xFF) << 8)
                        ^ ((SBOX[(a3 >> 16) & 0xFF] & 0xFF) << 16)
                        ^ (SBOX[a0 >>> 24] << 24)
                ) ^ KE32[r + 1]; // Col 1
                STR_LEFT[2] = ((SBOX[a2 & 0xFF] & 0xFF)
                        ^ ((SBOX[(a3 >> 8) & 0xFF] & 0xFF) << 8)
                        ^ ((SBOX[(a0 >> 16) & 0xFF] & 0xFF) << 16)
                        ^ (SBOX[a1 >>> 24] << 24)
                ) ^ KE32[r + 2]; // Col 2
                STR_LEFT[3] = ((SBOX[a3 & 0xFF] & 0xFF)
                        ^ ((SBOX[(a0 >> 8) & 0xFF] & 0xFF) << 8)
                        ^ ((SBOX[(a1 >> 16) & 0xFF] & 0xFF) << 16)
                        ^ (SBOX[a2 >>> 24] << 24)
                ) ^ KE32[r + 3]; // Col 3
            }
            // The char cast keeps only the low 16 bits, so sign extension from >> is dropped.
            // Example: STR_LEFT[0] = 0xABCD1234 gives 0xABCD for char 0 and 0x1234 for char 1.
            switch (i % 8) {
                // each char is XORed with 16 bits of the current keystream block
                case 0:
                    // MSB(16 bits)
                    value[i] ^= (char) (STR_LEFT[0] >> 16);
                    break;
                case 1:
                    // LSB(16 bits)
                    value[i] ^= (char) STR_LEFT[0];
                    break;
                case 2:
                    // MSB(16 bits)
                    value[i] ^= (char) (STR_LEFT[1] >> 16);
                    break;
                case 3:
                    // LSB(16 bits)
                    value[i] ^= (char) STR_LEFT[1];
                    break;
                case 4:
                    // MSB(16 bits)
                    value[i] ^= (char) (STR_LEFT[2] >> 16);
                    break;
                case 5:
                    // LSB(16 bits)
                    value[i] ^= (char) STR_LEFT[2];
                    break;
                case 6:
                    // MSB(16 bits)
                    value[i] ^= (char) (STR_LEFT[3] >> 16);
                    break;
                case 7:
                    // LSB(16 bits)
                    value[i] ^= (char) STR_LEFT[3];
                    break;
                default:
                    break;
            }
        }
        return new String(value);
    }
}
