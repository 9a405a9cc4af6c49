/*
 * Keeps one trigger listener per instance and forwards trigger events and status updates to it,
 * with every field access, call and class lookup routed through Application$Application by integer
 * identifier. Class and member names for those lookups come from getSource, which runs a block
 * cipher keyed from the static cipherState and XORs its keystream into the given characters. The
 * first getSource call builds cipherState through getSource24299 and then getValue, and later
 * calls reuse it. CodeTriggerEvent wraps a source trigger, a TriggerData and a flag, and reads and
 * writes its own fields through the same helper.
 */
package module.Trigger.abstractClasses;

import actv8.me.tvwalletsdk.Application$Application;

import module.Trigger.TriggerInterface;

public abstract class AbstractTrigger implements TriggerInterface {
    /**
     * Holds the trigger event listener.
     */
    private OnCodeTriggerEventListener triggerEventListener;

    /**
     * String decryption state: S-box, four lookup tables, expanded round keys,
     * IV words and the stack depth of the caller frame.
     */
    private static Object[] cipherState;

    /**
     * Stores the listener under identifier -2075145501, the same identifier that
     * dispatchTriggerEvent and distpathStatus read back, so all three must change together.
     */
    @Override
    public void setOnTriggerEventListener(final OnCodeTriggerEventListener triggerEventListener) {
        try {
            Application$Application.setField(Application$Application.resolveClass(getSource("")),
                    this, -2075145501, triggerEventListener);
        } catch (Throwable thrown) {
            // Because rethrow never returns normally, the throw statement only satisfies the
            // compiler, and whatever setField threw reaches the caller unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Dispatch a TriggerEvent
     */
    protected void dispatchTriggerEvent(CodeTriggerEvent triggerEvent) {
        // With no listener set, the event is dropped silently and nothing else runs.
        if (Application$Application.getField(Application$Application.resolveClass(getSource("")),
                this, -2075145501) != null) {
            // The listener is fetched a second time for the call, so the lookup happens twice per
            // dispatch.
            try {
                Application$Application.invoke(Application$Application.getField(Application$Application.resolveClass(getSource("")),
                        this, -2075145501), 1171655145, new Object[]{triggerEvent});
            } catch (Exception e) {
                // A failure inside the listener call does not propagate; the exception is turned
                // into a string through two calls and passed, with a getSource result, to a static
                // call.
                String tag = getSource("");
                Object trace = Application$Application.invoke((Object[]) Application$Application.invoke(e, 949900071, null),
                        -2009150708, null);
                Object[] logArgs = new Object[2];
                logArgs[1] = trace;
                logArgs[0] = tag;
                Application$Application.invokeStatic(getSource(""),
                        -1250922162, logArgs);
            }
        }
    }

    /**
     * Dispatch a status update for this trigger
     */
    protected void distpathStatus(TriggerStatus status) {
        // Unlike dispatchTriggerEvent, this method has no catch, so an exception thrown while
        // delivering the status reaches the caller.
        if (Application$Application.getField(Application$Application.resolveClass(getSource("")),
                this, -2075145501) != null) {
            Application$Application.invoke(Application$Application.getField(Application$Application.resolveClass(getSource("")),
                    this, -2075145501), -894614879, new Object[]{status});
        }
    }

    /**
     * Data structure
     *
     */
    public static class TriggerData {
        public String ErrorMap;
        public String id;
        public String trigger;
        public boolean isValid; // Flag to indicate if trigger data is valid
        public int expectedLength = 0; // The expected length of the trigger
        public String func;
    }

    /**
     * Class used for trigger events
     */
    public class CodeTriggerEvent {

        private AbstractTrigger source;
        private TriggerData data;
        private long triggerTime;
        private boolean add;

        /**
         * Reads back the boxed Boolean stored under -1296663819 by the constructor or setAdd and
         * unboxes it.
         */
        public boolean isAdd() {
            return (Boolean) Application$Application.getField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                    this, -1296663819);
        }

        public void setAdd(boolean add) {
            try {
                Boolean value = add;
                Application$Application.setField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                        this, -1296663819, value);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * The source is checked before the data, so when both are null the exception built from
         * AbstractTrigger.class is the one thrown.
         */
        public CodeTriggerEvent(AbstractTrigger source, TriggerData data, boolean add) throws NullPointerException {
            try {
                // The message is built by three chained calls on a fresh object (a getSource
                // prefix, a class-derived part and a getSource suffix) and then turned into the
                // text for the thrown exception.
                if (source == null) {
                    Object exceptionClass = Application$Application.resolveClass(AbstractTrigger.getSource(""));
                    Object message = Application$Application.newInstance(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                            1499478379, null);
                    String prefix = AbstractTrigger.getSource("");
                    Object withPrefix = Application$Application.invoke(message, 86692328, new Object[]{prefix});
                    Object className = Application$Application.invoke(AbstractTrigger.class, 1047640009, null);
                    Object withClass = Application$Application.invoke(withPrefix, 86692328, new Object[]{className});
                    String suffix = AbstractTrigger.getSource("");
                    Object text = Application$Application.invoke(Application$Application.invoke(withClass, 86692328, new Object[]{suffix}),
                            -2009150708, null);
                    throw (Throwable) Application$Application.newInstance(exceptionClass, 701407712, new Object[]{text});
                }
                if (data == null) {
                    Object exceptionClass = Application$Application.resolveClass(AbstractTrigger.getSource(""));
                    Object message = Application$Application.newInstance(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                            1499478379, null);
                    String prefix = AbstractTrigger.getSource("");
                    Object withPrefix = Application$Application.invoke(message, 86692328, new Object[]{prefix});
                    // The middle part of this message is taken from String.class, while the source
                    // check takes it from AbstractTrigger.class.
                    Object className = Application$Application.invoke(String.class, 1047640009, null);
                    Object withClass = Application$Application.invoke(withPrefix, 86692328, new Object[]{className});
                    String suffix = AbstractTrigger.getSource("");
                    Object text = Application$Application.invoke(Application$Application.invoke(withClass, 86692328, new Object[]{suffix}),
                            -2009150708, null);
                    throw (Throwable) Application$Application.newInstance(exceptionClass, 701407712, new Object[]{text});
                }
                // Fields are set only after both null checks pass, so a rejected event never gets
                // a partly filled state.
                Boolean added = add;
                Application$Application.setField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                        this, -1296663819, added);
                Application$Application.setField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                        this, -1720861633, source);
                Application$Application.setField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                        this, 1849233610, data);
                // The event time comes from a static call made once at construction, so getTime
                // returns the same value on every call.
                Long time = ((Long) Application$Application.invokeStatic(AbstractTrigger.getSource(""),
                        -1074310859, null)).longValue();
                Application$Application.setField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                        this, 740290013, time);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * The identifiers in these three getters (-1720861633, 1849233610 and 740290013) match
         * those the constructor writes, and each pair must stay in step.
         */
        public AbstractTrigger getSource() {
            return (AbstractTrigger) Application$Application.getField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                    this, -1720861633);
        }

        public TriggerData getValue() {
            return (TriggerData) Application$Application.getField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                    this, 1849233610);
        }

        public long getTime() {
            return (Long) Application$Application.getField(Application$Application.resolveClass(AbstractTrigger.getSource("")),
                    this, 740290013);
        }

        // Rethrows any throwable without declaring it.
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A shift count in Java uses only its low five bits, so value << -n shifts left by 32 - n; for
     * n = 8 this is value >>> 8 combined with value << 24.
     */
    private static final int rotateRight(int value, int n) {
        return (value >>> n) | (value << -n);
    }

    // Substitutes each byte of the word through the given table.
    private static final int readWord(byte[] data, int index) {
        int a = (int) data[index   & 0xff] & 0xff;
        int b = (int) data[(index >> 8)  & 0xff] & 0xff;
        int c = (int) data[(index >> 16) & 0xff] & 0xff;
        int d = (int) data[(index >> 24) & 0xff] & 0xff;
        return a | (b << 8) | (c << 16) | (d << 24);
    }

    /**
     * Builds the S-box, lookup tables and expanded key used by getSource(String).
     * The names of the methods on the stack during getValue() are matched by hash,
     * so they must stay as they are.
     */
    private static final void getSource24299() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] te0 = new int[256];
        int[] te1 = new int[256];
        int[] te2 = new int[256];
        int[] te3 = new int[256];
        int[] rcon = new int[30];

        // Each entry is the previous one combined with itself shifted left, with the (poly >>> 7)
        // * 283 term cancelling the bit pushed past bit 7; starting from 1 this gives 1, 3, 5, 15
        // and so on.
        int poly = 1;
        for (int round = 0; round < 256; round += 1) {
            powers[round] = poly;
            poly ^= poly << 1 ^ (poly >>> 7) * 283;
        }

        sbox[0] = 0x63;
        for (int x = 0; x < 255; x++) {
            // powers[255 - x] is paired with powers[x], so each nonzero table index gets its byte
            // from the opposite power, while index 0, which is no power, is set just above.
            int v = powers[255 - x];
            v |= v << 8;
            v ^= (v >> 4) ^ (v >> 5) ^ (v >> 6) ^ (v >> 7);
            sbox[powers[x]] = (byte) (v ^ 0x63);
        }

        for (int x = 0; x < 256; x++) {
            int y = sbox[x] & 0xff;
            int z = y << 1;
            z ^= (y >>> 7) * 283;
            // z is y doubled with overflow folded back, and b packs z, y, y and y ^ z from the low
            // byte up; for y = 1 this gives z = 2 and b = 0x03010102.
            int b = ((y ^ z) << 24) ^ (y << 16) ^ (y << 8) ^ z;
            b &= ~0;
            te0[x] = b;
            // Each later table is te0 rotated left by a further 8 bits, because a negative shift
            // count acts as 32 minus that count, which lets one lookup per byte position replace
            // separate rotations.
            te1[x] = (b << 8) | (b >>> -8);
            te2[x] = (b << 16) | (b >>> -16);
            te3[x] = (b << 24) | (b >>> -24);
        }

        // The values double until bit 8 is folded back, so rcon[0..7] are 1 to 128 and rcon[8] is
        // 256 ^ 283 = 27; key expansion reads only rcon[0..9].
        int value = 1;
        for (int i = 0; i < 30; i++) {
            rcon[i] = value;
            value = value << 1 ^ (value >>> 7) * 283;
        }

        // 128-bit key placeholder
        byte[] key = new byte[16];

        int nk = 4;
        int nr = nk + 6;
        // With nk = 4 and nr = 10 the schedule holds (10 + 1) * 4 = 44 words: four for the initial
        // XOR, nine rounds of four, and four for the final round.
        int[] words = new int[(nr + 1) * 4];
        for (int i = 0; i < nk; i++) {
            words[i] = key[i * 4] & 0xff |
                    (key[i * 4 + 1] & 0xff) << 8 |
                    (key[i * 4 + 2] & 0xff) << 16 |
                    key[i * 4 + 3] << 24;
        }

        for (int i = nk; i < ((nr + 1) << 2); i++) {
            int t = words[i - 1];
            // Every fourth word (i = 4, 8, ..., 40) rotates the previous word, substitutes its
            // bytes and XORs in rcon[i / 4 - 1]; other words are just XOR chains over the word
            // four places back.
            if ((i % nk) == 0) {
                t = readWord(sbox, rotateRight(t, 8)) ^ rcon[(i / nk) - 1];
            } else if (nk > 6 && (i % nk) == 4) {
                t = readWord(sbox, t);
            }
            words[i] = words[i - nk] ^ t;
        }

        int[] iv = {71711542, -1341065652, -1316767422, 1162286656};

        Object[] state = new Object[8];
        state[0] = sbox;
        state[1] = te0;
        state[2] = te1;
        state[3] = te2;
        state[4] = te3;
        state[5] = words;
        state[6] = iv;
        // Slot 7 is still empty at this point, and getSource reads it right after this method
        // returns, so getValue must run before any decryption.
        cipherState = state;
        getValue();
    }

    /**
     * Finds the stack depth of the frame whose class and method name hash to a fixed value.
     */
    private static final void getValue() {
        try {
            // The search starts at index 1, and the first frame whose class name plus method name
            // hashes to 661826259 fixes the depth used by every later getSource call.
            StackTraceElement[] md = Thread.currentThread().getStackTrace();
            int hc = 661826259;
            for (int ti = 1; ti < md.length; ti++) {
                StringBuilder sb = new StringBuilder();
                sb = sb.append(md[ti].getClassName()).append(md[ti].getMethodName());
                if (sb.toString().hashCode() == hc) {
                    cipherState[7] = ti;
                    return;
                }
            }
        } catch (Exception e) {
            // If reading the stack fails, a depth of 3 is used instead.
            cipherState[7] = 3;
        }
    }

    static final String getSource(String str) {
        // The tables are built lazily on first use and then shared by every later call through the
        // static field.
        if (cipherState == null) {
            getSource24299();
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The seed hash comes from the class name plus method name of the frame at the stored
        // depth, so the same input string decodes differently if called from a renamed or
        // relocated method.
        int hc = (stackTrace[((Integer) cipherState[7]).intValue()].getClassName()
                + stackTrace[((Integer) cipherState[7]).intValue()].getMethodName()).hashCode();

        // Initial public/iv vector
        int[] iv = (int[]) cipherState[6];
        // XORing one 32-bit hash into all four IV words gives the 128-bit starting block, and a
        // null str fails at toCharArray below.
        int s0 = hc ^ iv[0];
        int s1 = hc ^ iv[1];
        int s2 = hc ^ iv[2];
        int s3 = hc ^ iv[3];

        int[] words = (int[]) cipherState[5];
        int[] te0 = (int[]) cipherState[1];
        int[] te1 = (int[]) cipherState[2];
        int[] te2 = (int[]) cipherState[3];
        int[] te3 = (int[]) cipherState[4];
        byte[] sbox = (byte[]) cipherState[0];
        char[] chars = str.toCharArray();

        for (int i = 0, len = chars.length; i < len; i++) {

            // Cipher
            if (i % 8 == 0) {
                int t0 = s0 ^ words[0];
                int t1 = s1 ^ words[1];
                int t2 = s2 ^ words[2];
                int t3 = s3 ^ words[3];

                int a0, a1, a2, a3;
                int r;
                // The loop runs with r = 4, 12, 20 and 28, two rounds per pass, using words 4
                // through 35, and it leaves r at 36 for the steps below.
                for (r = 4; r < 36; r += 8) {
                    a0 = te0[(t0) & 0xff] ^ te1[(t1 >> 8) & 0xff] ^ te2[(t2 >> 16) & 0xff] ^ te3[(t3 >>> 24)] ^ words[r + 0];
                    a1 = te0[(t1) & 0xff] ^ te1[(t2 >> 8) & 0xff] ^ te2[(t3 >> 16) & 0xff] ^ te3[(t0 >>> 24)] ^ words[r + 1];
                    a2 = te0[(t2) & 0xff] ^ te1[(t3 >> 8) & 0xff] ^ te2[(t0 >> 16) & 0xff] ^ te3[(t1 >>> 24)] ^ words[r + 2];
                    a3 = te0[(t3) & 0xff] ^ te1[(t0 >> 8) & 0xff] ^ te2[(t1 >> 16) & 0xff] ^ te3[(t2 >>> 24)] ^ words[r + 3];
                    t0 = te0[(a0) & 0xff] ^ te1[(a1 >> 8) & 0xff] ^ te2[(a2 >> 16) & 0xff] ^ te3[(a3 >>> 24)] ^ words[r + 4];
                    t1 = te0[(a1) & 0xff] ^ te1[(a2 >> 8) & 0xff] ^ te2[(a3 >> 16) & 0xff] ^ te3[(a0 >>> 24)] ^ words[r + 5];
                    t2 = te0[(a2) & 0xff] ^ te1[(a3 >> 8) & 0xff] ^ te2[(a0 >> 16) & 0xff] ^ te3[(a1 >>> 24)] ^ words[r + 6];
                    t3 = te0[(a3) & 0xff] ^ te1[(a0 >> 8) & 0xff] ^ te2[(a1 >> 16) & 0xff] ^ te3[(a2 >>> 24)] ^ words[r + 7];
                }

                // This ninth full round uses words 36 to 39, and the substitution-only step after
                // it uses words 40 to 43, finishing the 44-word schedule.
                a0 = te0[(t0) & 0xff] ^ te1[(t1 >> 8) & 0xff] ^ te2[(t2 >> 16) & 0xff] ^ te3[(t3 >>> 24)] ^ words[r + 0];
                a1 = te0[(t1) & 0xff] ^ te1[(t2 >> 8) & 0xff] ^ te2[(t3 >> 16) & 0xff] ^ te3[(t0 >>> 24)] ^ words[r + 1];
                a2 = te0[(t2) & 0xff] ^ te1[(t3 >> 8) & 0xff] ^ te2[(t0 >> 16) & 0xff] ^ te3[(t1 >>> 24)] ^ words[r + 2];
                a3 = te0[(t3) & 0xff] ^ te1[(t0 >> 8) & 0xff] ^ te2[(t1 >> 16) & 0xff] ^ te3[(t2 >>> 24)] ^ words[r + 3];

                s0 = (sbox[(a0) & 0xff] & 0xff) ^ (sbox[(a1 >> 8) & 0xff] & 0xff) << 8 ^ (sbox[(a2 >> 16) & 0xff] & 0xff) << 16 ^ sbox[(a3 >>> 24)] << 24 ^ words[r + 4];
                s1 = (sbox[(a1) & 0xff] & 0xff) ^ (sbox[(a2 >> 8) & 0xff] & 0xff) << 8 ^ (sbox[(a3 >> 16) & 0xff] & 0xff) << 16 ^ sbox[(a0 >>> 24)] << 24 ^ words[r + 5];
                s2 = (sbox[(a2) & 0xff] & 0xff) ^ (sbox[(a3 >> 8) & 0xff] & 0xff) << 8 ^ (sbox[(a0 >> 16) & 0xff] & 0xff) << 16 ^ sbox[(a1 >>> 24)] << 24 ^ words[r + 6];
                s3 = (sbox[(a3) & 0xff] & 0xff) ^ (sbox[(a0 >> 8) & 0xff] & 0xff) << 8 ^ (sbox[(a1 >> 16) & 0xff] & 0xff) << 16 ^ sbox[(a2 >>> 24)] << 24 ^ words[r + 7];
            }

            // Decipher
            switch (i % 8) {
                // Each state word supplies two characters, its high 16 bits and then its low 16
                // bits, since the char cast keeps only the low half; for i = 3 the low half of s1
                // is used, and because this is an XOR, running the same call site twice gives back
                // the original string.
                case 0: chars[i] = (char) (s0 >> 16 ^ chars[i]); break;
                case 1: chars[i] = (char) (s0 ^ chars[i]); break;
                case 2: chars[i] = (char) (s1 >> 16 ^ chars[i]); break;
                case 3: chars[i] = (char) (s1 ^ chars[i]); break;
                case 4: chars[i] = (char) (s2 >> 16 ^ chars[i]); break;
                case 5: chars[i] = (char) (s2 ^ chars[i]); break;
                case 6: chars[i] = (char) (s3 >> 16 ^ chars[i]); break;
                case 7: chars[i] = (char) (s3 ^ chars[i]); break;
                default: break;
            }
        }

        return new String(chars);
    }
}
