/*
 * Holds a resource of type B together with its URL and an integer progress value, and also
 * provides a static routine that turns a string into another string of the same length by XORing
 * its characters with a block-cipher key stream. The cipher follows the AES-128 table layout. Its
 * S-box, T-tables, expanded key and starting block are built once, on the first decodeName call,
 * and cached in the static tables array. That array also stores a stack depth found by
 * locateCallerIndex. decodeName hashes the class and method name of the frame at that depth to
 * seed the key stream, so its output depends on the call path.
 */
package module.MediaPool;

public abstract class AbstractResource<B> {

    private B resource;

    private String url;

    private int progress;

    /**
     * progress is not set here, so it starts at 0 until setProgress is called.
     */
    public AbstractResource(B resource,String url){
        this.resource = resource;
        this.url = url;
    }

    /**
     * Any int is stored as given; no range is enforced.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public B getResource() {
        return resource;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    //string decode purpose
    private static Object[] tables;
    /**
     * Fills tables[0..6] with S-box, T0-T3, the expanded key and the starting block, then has
     * locateCallerIndex fill tables[7]; decodeName reads all eight slots by these fixed indices.
     */
    private static final void initTables()  {
        int[] rcon;
        int[] T0, T1, T2, T3;

        // Each step multiplies by 3 in GF(2^8), so xtime[i] is 3 to the power i, e.g. xtime[0]=1,
        // xtime[1]=3, xtime[2]=5.
        int poly = 1, xtime[] = new int[256];
        for (int i = 0; i < 256; i++) {
            xtime[i] = poly;  poly ^= (poly << 1) ^ ((poly >>> 7) * 0x11b);
        }

        byte[] sbox = new byte[256];
        sbox[0] = 0x63;
        // xtime[255-i] is the field inverse of xtime[i] because 3^255 is 1; the shifts of the
        // doubled byte apply the rotate-and-XOR affine step. Zero has no power of 3, so its entry
        // is set separately.
        for (int i = 0; i < 255; i++) {
            int x = xtime[255-i], sx = x | (x << 8);
            sx ^= (sx >> 4) ^ (sx >> 5) ^ (sx >> 6) ^ (sx >> 7);
            sbox[xtime[i]] = (byte)(sx ^ 0x63);
        }

        T0 = new int[256];
        T1 = new int[256];
        T2 = new int[256];
        T3 = new int[256];

        // T0 packs bytes 2s, s, s and 3s of each S-box value; T1 to T3 are T0 rotated left by 8,
        // 16 and 24 bits, so one lookup per byte does substitution and column mixing together.
        for (int i = 0; i < 256; i++) {
            int s1 = sbox[i] & 0xff;
            int s2 = (s1 << 1) ^ ((s1 >>> 7) * 0x11b);
            int s3 = (s1 ^ s2) << 24, xT0;
            T0[i] = xT0 = (s1 << 16) ^ (s1 << 8) ^ s2 ^ s3;
            T1[i] = (xT0 << 8) | (xT0 >>> (32 - 8));
            T2[i] = (xT0 << 16) | (xT0 >>> (32 - 16));
            T3[i] = (xT0 << 24) | (xT0 >>> (32 - 24));
        }

        // Successive doublings in GF(2^8): 1, 2, 4, ..., 0x80, 0x1b, 0x36; only the first ten are
        // used by the 128-bit schedule below.
        rcon = new int[30];
        for (int i = 0, xT1 = 1; i < 30; i++) {
            rcon[i] = xT1;  xT1 = (xT1 << 1) ^ ((xT1 >>> 7) * 0x11b);
        }
        byte cipherKey[] = new byte[16];
        try {
            cipherKey[0] = (byte)0x00;
            cipherKey[1] = (byte)0x00;
            cipherKey[2] = (byte)0x00;
            cipherKey[3] = (byte)0x00;
            cipherKey[4] = (byte)0x00;
            cipherKey[5] = (byte)0x00;
            cipherKey[6] = (byte)0x00;
            cipherKey[7] = (byte)0x00;
        } finally {
            cipherKey[8] = (byte)0x00;
            cipherKey[9] = (byte)0x00;
            cipherKey[10] = (byte)0x00;
            cipherKey[11] = (byte)0x00;
            cipherKey[12] = (byte)0x00;
            cipherKey[13] = (byte)0x00;
            cipherKey[14] = (byte)0x00;
            cipherKey[15] = (byte)0x00;
        }

        // 6 + 128/32 gives 10 rounds, so W holds 44 words, four per round key plus the initial
        // one.
        int rounds = 6 + (128 >> 5);
        int[] W = new int[(rounds + 1) << 2];
        // Key bytes are packed little-endian, lowest byte first, which is why the rotation below
        // shifts right by 8.
        for (int i = 0, o = 0; i < 16; i += 4, o++)
            W[o] = (cipherKey[i] & 0xff)
                    | ((cipherKey[i+1] & 0xff) << 8)
                    | ((cipherKey[i+2] & 0xff) << 16)
                    | (cipherKey[i+3] << 24);
        // Each word from 4 to 43 is the word four back XOR tmp; every fourth word first rotates,
        // substitutes and adds rcon[i/4-1]. The index (i>>2)*4+(i&3) is simply i.
        for (int i = (128 >> 5), m = (rounds + 1) << 2; i < m; i++) {
            int tmp, j = i - 1;
            tmp = W[(j >> 2) * 4 + (j & 3)];
            if (i % (128>> 5) == 0) {
                tmp = (tmp >>> 8) | (tmp << 24);
                tmp = (sbox[tmp >>> 24] << 24) | ((sbox[(tmp >> 16) & 0xff] & 0xff) << 16)
                        | ((sbox[(tmp >> 8) & 0xff] & 0xff) << 8) | (sbox[tmp & 0xff] & 0xff);
                tmp = tmp ^ rcon[i / (128>> 5) - 1];
            } else if (128 > 192&& i % (128>> 5) == 4)
                tmp = (sbox[tmp >>> 24] << 24) | ((sbox[(tmp >> 16) & 0xff] & 0xff) << 16)
                        | ((sbox[(tmp >> 8) & 0xff] & 0xff) << 8) | (sbox[tmp & 0xff] & 0xff);
            j = i - (128>> 5);
            W[(i >> 2) * 4 + (i & 3)] = W[(j >> 2) * 4 + (j & 3)] ^ tmp;
        }

        int[] fRK = new int[4];
        //initial block, mixed with the hash of the caller's class and method
        fRK[0] = 0x00000000;
        fRK[1] = 0x00000000;
        fRK[2] = 0x00000000;
        fRK[3] = 0x00000000;


        tables = new Object[8];
        tables[0] = sbox;
        tables[1] = T0;
        tables[2] = T1;
        tables[3] = T2;
        tables[4] = T3;
        tables[5] = W;
        tables[6] = fRK;

        // Must run after tables is assigned, because it writes tables[7].
        locateCallerIndex();
    }

    // finds the stack depth of the frame whose class name + method name hashes to a fixed value
    private static final void locateCallerIndex() {
        try{
            // The matched index is later used against decodeName's own stack trace, which is
            // shallower by the frames of initTables and this method.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            int stackTraceSize = stackTraceElements.length;
            //caller class.method
            int temp = 891173109;
            // An exception while reading a frame's names stores 4, but the loop keeps going and a
            // later match replaces it; failure of the whole scan stores 3.
            for(int i=1;i<stackTraceSize;i++){
                StringBuilder builder = new StringBuilder();
                try {
                    builder.append(stackTraceElements[i]
                            .getClassName()).append(stackTraceElements[i]
                            .getMethodName());
                } catch (Exception e) {
                    tables[7] = 4;
                } finally {
                    if(builder.toString().hashCode()==temp){
                        tables[7] = i;
                        return;
                    }
                }
            }
        }catch (Exception e){
            tables[7] = 3;
        }
    }



    /**
     * Lazy set-up happens only when tables is null. Because the transform is an XOR with a key
     * stream fixed by the frame hash, applying it twice from the same call path returns the input.
     * An empty string yields an empty string without encrypting any block.
     */
    static final String decodeName(String name){

        if (tables == null) {
            initTables();
        }

        final int[] RK = (int[]) tables[6];
        final int[] rk = (int[]) tables[5];
        final int[] T0 = (int[]) tables[1];
        final int[] T1 = (int[]) tables[2];
        final int[] T2 = (int[]) tables[3];
        final int[] T3 = (int[]) tables[4];
        final byte[] sbox = (byte[]) tables[0];

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        int tempHash = (stackTraceElements[(Integer) tables[7]]
                    .getClassName() + stackTraceElements[(Integer) tables[7]]
                    .getMethodName()).hashCode();

        // The same frame hash is mixed into all four words of the starting block.
        int block_0 = tempHash ^ RK[0];
        int block_1 = tempHash ^ RK[1];
        int block_2 = tempHash ^ RK[2];
        int block_3 = tempHash ^ RK[3];
        int temp_0, temp_1, temp_2, temp_3, round_0, round_1, round_2, round_3, t;
        char[] charsArray = name.toCharArray();
        for(int i = 0, len = charsArray.length; i < len; i++){
            // Each block supplies 128 bits, enough for eight 16-bit chars, so a new block is made
            // at positions 0, 8, 16 and so on.
            if(i%8==0){
                // the encrypted block is both the key stream and the input for the next block
                temp_0 = block_0 ^ rk[0];
                temp_1 = block_1 ^ rk[1];
                temp_2 = block_2 ^ rk[2];
                temp_3 = block_3 ^ rk[3];
                // t runs 4, 12, 20 and 28, with two rounds per pass, giving eight rounds that use
                // rk[4..35].
                for (t = 4; t < 36; t += 8) {
                    round_0 = T0[temp_0 & 0xff] ^ T1[(temp_1 >> 8) & 0xff] ^
                            T2[(temp_2 >> 16) & 0xff] ^ T3[temp_3 >>> 24] ^ rk[t];
                    round_1 = T0[temp_1 & 0xff] ^ T1[(temp_2 >> 8) & 0xff] ^
                            T2[(temp_3 >> 16) & 0xff] ^ T3[temp_0 >>> 24] ^ rk[t + 1];
                    round_2 = T0[temp_2 & 0xff] ^ T1[(temp_3 >> 8) & 0xff] ^
                            T2[(temp_0 >> 16) & 0xff] ^ T3[temp_1 >>> 24] ^ rk[t + 2];
                    round_3 = T0[temp_3 & 0xff] ^ T1[(temp_0 >> 8) & 0xff] ^
                            T2[(temp_1 >> 16) & 0xff] ^ T3[temp_2 >>> 24] ^ rk[t + 3];

                    temp_0 = T0[round_0 & 0xff] ^ T1[(round_1 >> 8) & 0xff] ^
                            T2[(round_2 >> 16) & 0xff] ^ T3[round_3 >>> 24] ^ rk[t + 4];
                    temp_1 = T0[round_1 & 0xff] ^ T1[(round_2 >> 8) & 0xff] ^
                            T2[(round_3 >> 16) & 0xff] ^ T3[round_0 >>> 24] ^ rk[t + 5];
                    temp_2 = T0[round_2 & 0xff] ^ T1[(round_3 >> 8) & 0xff] ^
                            T2[(round_0 >> 16) & 0xff] ^ T3[round_1 >>> 24] ^ rk[t + 6];
                    temp_3 = T0[round_3 & 0xff] ^ T1[(round_0 >> 8) & 0xff] ^
                            T2[(round_1 >> 16) & 0xff] ^ T3[round_2 >>> 24] ^ rk[t + 7];
                }
                // Ninth round with rk[36..39]; then t becomes 40 for the last round key.
                round_0 = T0[temp_0 & 0xff] ^ T1[(temp_1 >> 8) & 0xff] ^
                        T2[(temp_2 >> 16) & 0xff] ^ T3[temp_3 >>> 24] ^ rk[t];
                round_1 = T0[temp_1 & 0xff] ^ T1[(temp_2 >> 8) & 0xff] ^
                        T2[(temp_3 >> 16) & 0xff] ^ T3[temp_0 >>> 24] ^ rk[t + 1];
                round_2 = T0[temp_2 & 0xff] ^ T1[(temp_3 >> 8) & 0xff] ^
                        T2[(temp_0 >> 16) & 0xff] ^ T3[temp_1 >>> 24] ^ rk[t + 2];
                round_3 = T0[temp_3 & 0xff] ^ T1[(temp_0 >> 8) & 0xff] ^
                        T2[(temp_1 >> 16) & 0xff] ^ T3[temp_2 >>> 24] ^ rk[t + 3];
                t += 4;

                // The last round uses the plain S-box without column mixing, as AES does.
                block_0 = ((sbox[round_0 & 0xff] & 0xff) |
                        ((sbox[(round_1 >> 8) & 0xff] & 0xff) << 8) |
                        ((sbox[(round_2 >> 16) & 0xff] & 0xff) << 16) |
                        (sbox[round_3 >>> 24] << 24)) ^ rk[t + 0];

                block_1 = ((sbox[round_1 & 0xff] & 0xff) |
                        ((sbox[(round_2 >> 8) & 0xff] & 0xff) << 8) |
                        ((sbox[(round_3 >> 16) & 0xff] & 0xff) << 16) |
                        (sbox[round_0 >>> 24] << 24)) ^ rk[t + 1];

                block_2 = ((sbox[round_2 & 0xff] & 0xff) |
                        ((sbox[(round_3 >> 8) & 0xff] & 0xff) << 8) |
                        ((sbox[(round_0 >> 16) & 0xff] & 0xff) << 16) |
                        (sbox[round_1 >>> 24] << 24)) ^ rk[t + 2];

                block_3 = ((sbox[round_3 & 0xff] & 0xff) |
                        ((sbox[(round_0 >> 8) & 0xff] & 0xff) << 8) |
                        ((sbox[(round_1 >> 16) & 0xff] & 0xff) << 16) |
                        (sbox[round_2 >>> 24] << 24)) ^ rk[t + 3];
            }
            // Even offsets take the high 16 bits of a word and odd offsets the low 16 bits; the
            // compound XOR narrows the int to char. For example, i=9 gives offset 1, the low half
            // of block_0 from the second block.
            switch (i%8) {
                case 0 :
                    charsArray[i] ^= block_0 >> 16;
                    break;
                case 1 :
                    charsArray[i] ^= block_0;
                    break;
                case 2 :
                    charsArray[i] ^= block_1 >> 16;
                    break;
                case 3 :
                    charsArray[i] ^= block_1;
                    break;
                case 4 :
                    charsArray[i] ^= block_2 >> 16;
                    break;
                case 5 :
                    charsArray[i] ^= block_2;
                    break;
                case 6 :
                    charsArray[i] ^= block_3 >> 16;
                    break;
                case 7 :
                    charsArray[i] ^= block_3;
                    break;
            }
        }
        return new String(charsArray);
    }

}
