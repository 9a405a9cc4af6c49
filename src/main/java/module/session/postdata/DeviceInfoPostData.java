/*
 * Holds device, platform, OS, position and locale, and posts itself as a single Gson JSON pair. It
 * also provides decodeString, which other classes in the package call to turn stored char data
 * into strings. The first decodeString call runs valueOf18864, which builds AES-128 lookup tables
 * and round keys into cipherState and calls findCallerIndex to record the stack depth of
 * decodeString's caller. decodeString then runs AES in output feedback mode from a block derived
 * from that caller and XORs the keystream into the chars.
 */
package module.session.postdata;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfoPostData extends AbstractPostData {

    public String device;
    public String platform;
    public String os;
    public String latit;
    public String longit;
    public String locale;

    public DeviceInfoPostData() {

    }

    public DeviceInfoPostData(String device, String platform, String os,
                              String latit, String longit, String locale) {
        super();
        this.device = device;
        this.platform = platform;
        this.os = os;
        this.latit = latit;
        this.longit = longit;
        this.locale = locale;
    }

    @Override
    public List<NameValuePair> getPostData() {
        final List<NameValuePair> data = new ArrayList<NameValuePair>();
        Gson gson = new Gson();
        // Gson skips static fields, so cipherState never appears in the JSON. The pair name comes
        // from decodeString and so depends on this method being its caller.
        data.add(new BasicNameValuePair(decodeString(""),
                gson.toJson(this)));
        return data;
    }

    // s-box, four lookup tables, round keys, seed words and caller frame index used by decodeString
    private static Object[] cipherState;

    /**
     * Shifting left by -y uses only the low five bits of -y, so for y = 8 it shifts left by 24.
     * Example: 0x11223344 rotated by 8 gives 0x44112233.
     */
    private static final int rotateRight(final int x, final int y) {
        return x >>> y | x << -y;
    }

    /**
     * Maps each byte of word through the S-box, keeping it in its position, as key expansion
     * needs. The top byte skips the & 255 mask because shifting left by 24 discards its
     * sign-extended bits.
     */
    private static final int substituteWord(final byte[] box, final int word) {
        int ret = box[14] << 16;
        try {
            ret = box[word & 255] & 255 | (box[word >> 8 & 255] & 255) << 8 | (box[word >> 16 & 255] & 255) << 16
                    | box[word >> 24 & 255] << 24;
        } catch (Exception e) {
            try {
                ret = box[word & 127] >> 8;
            } catch (Exception e2) {
            }
        }

        return ret;
    }

    // This method's name is located by hash in findCallerIndex, so it must keep its name.
    private static final void valueOf18864() {
        int i = 0;
        int doubled = 0;
        final int[] powTbl = new int[256];
        final byte[] sBox = new byte[256];
        final int[] table0 = new int[256];
        final int[] table1 = new int[256];
        final int[] table2 = new int[256];
        final int[] table3 = new int[256];
        final int[] rCon = new int[30];
        final long L = Long.MAX_VALUE;
        // powTbl[i] is 3 to the power i in GF(2^8). tmp is doubled, reduced by 283 when bit 7 was
        // set, then XORed with itself, giving 1, 3, 5, 15, 17 and so on.
        for (int i2 = 0, tmp = 1; i2 < 256; i2++) {
            powTbl[i2] = tmp;
            tmp ^= (tmp << 1) ^ ((tmp >>> 7) * 283);
        }
        try {
            // Zero has no inverse, so its entry is set here; the loop fills the other 255.
            sBox[0] = 99;
            for (int i2 = 0, tmp; i2 < 255; i2++) {
                // Since 3 has order 255, powTbl[255 - i2] is the inverse of powTbl[i2].
                tmp = powTbl[255 - i2];
                // Copying the byte into bits 8 to 15 turns the right shifts by 4 to 7 into byte
                // rotations, forming the affine step. The byte cast keeps the low 8 bits.
                tmp |= tmp << 8;
                sBox[powTbl[i2]] = (byte) ((tmp ^ (tmp >> 4) ^ (tmp >> 5) ^ (tmp >> 6) ^ (tmp >> 7)) ^ 0x63);
            }
            // table0 packs 2s, s, s and 3s from low byte to high. table1 to table3 rotate it left
            // by 8, 16 and 24 bits, since >>> -8 is >>> 24, so one lookup per state byte does both
            // SubBytes and MixColumns.
            for (int i2 = 0, tmp; i2 < 256; i2++) {
                tmp = sBox[i2] & 255;
                doubled = (tmp << 1) ^ ((tmp >>> 7) * 283);
                table0[i2] = (tmp ^ doubled) << 24 ^ tmp << 16 ^ tmp << 8 ^ doubled;
                table0[i2] &= ~0;

                table1[i2] = table0[i2] << 8 | table0[i2] >>> -8;
                table2[i2] = table0[i2] << 16 | table0[i2] >>> -16;
                table3[i2] = table0[i2] << 24 | table0[i2] >>> -24;
            }
            // These are powers of 2 in GF(2^8): 1, 2, 4 and so on up to 128, then 27. Key
            // expansion reads only the first ten.
            for (int i2 = 0, tmp = 1; i2 < 30; i2++) {
                rCon[i2] = tmp;
                tmp = (tmp << 1) ^ ((tmp >>> 7) * 283);
            }
        } catch (Exception e) {
        }
        final byte[] crypto_k = new byte[16];
        try {
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
        } catch (Exception e) {
        } finally {
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
            crypto_k[i++] = 0;
        }
        // A 16-byte key gives nK = 4 words and 10 rounds, so roundKeys holds 44 words.
        final int nK = crypto_k.length / 4;
        final int rnds = nK + 6;
        final int[] roundKeys = new int[(rnds + 1) * 4];
        try {
            for (int i2 = 0, j = 0; i2 < crypto_k.length; j++) {
                roundKeys[(j >> 2) * 4 + j & 3] = crypto_k[i2] & 255 | (crypto_k[i2 + 1] & 255) << 8
                        | (crypto_k[i2 + 2] & 255) << 16 | crypto_k[i2 + 3] << 24;

                i2 += 4;
            }
        } catch (Exception ex) {
        }
        // Word i is word i - nK XOR a transform of word i - 1, and every nK-th word first goes
        // through rotation, substituteWord and a round constant. The index expression reduces to
        // i2.
        for (int i2 = nK, length = (rnds + 1) * 4, tmp; i2 < length; i2++) {
            tmp = roundKeys[(i2 - 1 >> 2) * 4 + (i2 - 1 & 3)];
            if (i2 % nK == 0) {
                tmp = substituteWord(sBox, rotateRight(tmp, 8)) ^ rCon[i2 / nK - 1];

            } else if (nK > 6 && i2 % nK == 4) {
                // This applies only when nK > 6, so with this 16-byte key it is never taken.
                tmp = substituteWord(sBox, tmp);

            }
            roundKeys[(i2 >> 2) * 4 + (i2 & 3)] = roundKeys[(i2 - nK >> 2) * 4 + (i2 - nK & 3)] ^ tmp;

        }
        final int[] check = new int[4];
        check[0] = -402300148;
        check[1] = -2143042868;
        check[2] = -1638972655;
        check[3] = -431650953;
        cipherState = new Object[8];
        cipherState[0] = sBox;
        cipherState[1] = table0;
        cipherState[2] = table1;
        cipherState[3] = table2;
        cipherState[4] = table3;
        cipherState[5] = roundKeys;
        cipherState[6] = check;
        findCallerIndex();
    }

    // Finds the stack depth at which decodeString's caller will appear
    private static final void findCallerIndex() {
        final int CHECKHASH = 2010115679;
        try {
            final StackTraceElement[] objArray = Thread.currentThread().getStackTrace();
            final int len = objArray.length;
            // The depth is measured at run time rather than fixed, since the frames above this one
            // depend on how getStackTrace is implemented.
            for (int i = 1; i < len; i++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder = builder.append(objArray[i].getClassName()).append(objArray[i].getMethodName());
                } catch (Exception e) {
                    cipherState[7] = 4;
                }
                if (builder.toString().hashCode() == CHECKHASH) {
                    cipherState[7] = i;
                    return;
                }
            }
        } catch (Exception ex) {
            cipherState[7] = 3;
        }
    }

    // Decrypts a string by XOR with an AES keystream seeded from the calling method's class and name
    static final String decodeString(final String data) {
        // The tables are built on the first call only, and later calls reuse cipherState.
        if (!(cipherState != null)) {
            valueOf18864();
        }
        final StackTraceElement[] objArray = Thread.currentThread().getStackTrace();
        // The keystream depends on the caller's class and method name. Moving a decodeString call
        // into another method, or renaming or moving that method, changes every char it returns.
        final int callerHash = (objArray[(int) cipherState[7]].getClassName() + objArray[(int) cipherState[7]]
                .getMethodName()).hashCode();
        final int[] check = (int[]) cipherState[6];
        // The first input block is the four check words, each XORed with the same caller hash.
        int block0 = callerHash ^ check[0];
        int block1 = callerHash ^ check[1];
        int block2 = callerHash ^ check[2];
        int block3 = callerHash ^ check[3];
        final int[] roundKeys = (int[]) cipherState[5];
        final int[] table0 = (int[]) cipherState[1];
        final int[] table1 = (int[]) cipherState[2];
        final int[] table2 = (int[]) cipherState[3];
        final int[] table3 = (int[]) cipherState[4];
        final byte[] sBox = (byte[]) cipherState[0];
        final char[] dataChars = data.toCharArray();
        try {
            for (int i = 0, length = dataChars.length; i < length; i++) {
                // Each 128-bit block covers eight chars, two per word, so a new block is made at i
                // = 0, 8, 16 and so on. Each new block encrypts the previous one.
                if (i % 8 == 0) {
                    // Encrypt the current block to get the keystream for the next eight chars
                    int s0 = block0 ^ roundKeys[0];
                    int s1 = block1 ^ roundKeys[1];
                    int s2 = block2 ^ roundKeys[2];
                    int s3 = block3 ^ roundKeys[3];
                    int t0;
                    int t1;
                    int t2;
                    int t3;
                    int round;
                    // Each pass does two rounds, s to t and t back to s. Four passes cover rounds
                    // 1 to 8 with words 4 to 35 and leave round at 36 for round 9.
                    for (round = 4; round < 36; round += 8) {
                        t0 = table0[s0 & 255] ^ table1[s1 >> 8 & 255] ^ table2[s2 >> 16 & 255]
                                ^ table3[s3 >>> 24] ^ roundKeys[round];
                        t1 = table0[s1 & 255] ^ table1[s2 >> 8 & 255] ^ table2[s3 >> 16 & 255]
                                ^ table3[s0 >>> 24] ^ roundKeys[round + 1];
                        t2 = table0[s2 & 255] ^ table1[s3 >> 8 & 255] ^ table2[s0 >> 16 & 255]
                                ^ table3[s1 >>> 24] ^ roundKeys[round + 2];
                        t3 = table0[s3 & 255] ^ table1[s0 >> 8 & 255] ^ table2[s1 >> 16 & 255]
                                ^ table3[s2 >>> 24] ^ roundKeys[round + 3];
                        s0 = table0[t0 & 255] ^ table1[t1 >> 8 & 255] ^ table2[t2 >> 16 & 255]
                                ^ table3[t3 >>> 24] ^ roundKeys[round + 4];
                        s1 = table0[t1 & 255] ^ table1[t2 >> 8 & 255] ^ table2[t3 >> 16 & 255]
                                ^ table3[t0 >>> 24] ^ roundKeys[round + 5];
                        s2 = table0[t2 & 255] ^ table1[t3 >> 8 & 255] ^ table2[t0 >> 16 & 255]
                                ^ table3[t1 >>> 24] ^ roundKeys[round + 6];
                        s3 = table0[t3 & 255] ^ table1[t0 >> 8 & 255] ^ table2[t1 >> 16 & 255]
                                ^ table3[t2 >>> 24] ^ roundKeys[round + 7];
                    }
                    t0 = table0[s0 & 255] ^ table1[s1 >> 8 & 255] ^ table2[s2 >> 16 & 255]
                            ^ table3[s3 >>> 24] ^ roundKeys[round];
                    t1 = table0[s1 & 255] ^ table1[s2 >> 8 & 255] ^ table2[s3 >> 16 & 255]
                            ^ table3[s0 >>> 24] ^ roundKeys[round + 1];
                    t2 = table0[s2 & 255] ^ table1[s3 >> 8 & 255] ^ table2[s0 >> 16 & 255]
                            ^ table3[s1 >>> 24] ^ roundKeys[round + 2];
                    t3 = table0[s3 & 255] ^ table1[s0 >> 8 & 255] ^ table2[s1 >> 16 & 255]
                            ^ table3[s2 >>> 24] ^ roundKeys[round + 3];
                    round += 4;
                    // The last round has no MixColumns, so it uses plain S-box bytes and words 40
                    // to 43. Its result becomes the next block.
                    block0 = sBox[t0 & 255] & 255 ^ (sBox[t1 >> 8 & 255] & 255) << 8
                            ^ (sBox[t2 >> 16 & 255] & 255) << 16 ^ sBox[t3 >>> 24] << 24
                            ^ roundKeys[round];
                    block1 = sBox[t1 & 255] & 255 ^ (sBox[t2 >> 8 & 255] & 255) << 8
                            ^ (sBox[t3 >> 16 & 255] & 255) << 16 ^ sBox[t0 >>> 24] << 24
                            ^ roundKeys[round + 1];
                    block2 = sBox[t2 & 255] & 255 ^ (sBox[t3 >> 8 & 255] & 255) << 8
                            ^ (sBox[t0 >> 16 & 255] & 255) << 16 ^ sBox[t1 >>> 24] << 24
                            ^ roundKeys[round + 2];
                    block3 = sBox[t3 & 255] & 255 ^ (sBox[t0 >> 8 & 255] & 255) << 8
                            ^ (sBox[t1 >> 16 & 255] & 255) << 16 ^ sBox[t2 >>> 24] << 24
                            ^ roundKeys[round + 3];
                }
                // Even positions use the high 16 bits of a word and odd ones the low 16, with the
                // char cast dropping the rest. Example: i = 10 lies in the second block and 10 % 8
                // = 2, so it uses block1 >> 16.
                switch (i % 8) {
                    case 0:
                        dataChars[i] = (char) (block0 >> 16 ^ dataChars[i]);
                        break;
                    case 1:
                        dataChars[i] = (char) (block0 ^ dataChars[i]);
                        break;
                    case 2:
                        dataChars[i] = (char) (block1 >> 16 ^ dataChars[i]);
                        break;
                    case 3:
                        dataChars[i] = (char) (block1 ^ dataChars[i]);
                        break;
                    case 4:
                        dataChars[i] = (char) (block2 >> 16 ^ dataChars[i]);
                        break;
                    case 5:
                        dataChars[i] = (char) (block2 ^ dataChars[i]);
                        break;
                    case 6:
                        dataChars[i] = (char) (block3 >> 16 ^ dataChars[i]);
                        break;
                    case 7:
                        dataChars[i] = (char) (block3 ^ dataChars[i]);
                        break;
                }
            }
        } catch (Exception ex) {
        }
        // XOR is its own inverse, so applying it twice from the same caller gives back the
        // original chars. toCharArray copies, leaving data unchanged.
        return new String(dataChars);
    }
}
