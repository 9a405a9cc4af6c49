/*
 * Builds AES lookup tables and an expanded round key on the first call to setUdid(String), keeps
 * them with a stack depth in the shared static tables array, and then transforms strings by XORing
 * each character with 16-bit halves of successive cipher blocks. setOs12582 fills slots 0 to 6 and
 * then calls setUdid() to fill slot 7, which the string method reads to pick the frame whose class
 * and method name seed the state. The key stream depends only on that frame and the character
 * position, not on the characters, so running the transform twice from the same caller gives back
 * the input.
 */
package module.session;

/**
 * Decodes obfuscated string constants. The key stream comes from AES rounds whose
 * initial state is derived from the hash of the calling frame's class and method name.
 */
public class SessionInterface$SessionInterface$SaveToWalletStatus {
	
	  /**
	   * Slots 0 to 4 hold the S-box and four round tables, 5 the expanded key words, 6 the four
	   * words XORed with the caller hash, and 7 an Integer stack depth; the array stays null until
	   * the first call of setUdid(String).
	   */
	  private static Object[] tables;
	  
	  private static final int rotateRight(final int value, final int shift) {
		    // A negative left shift count is taken mod 32, so value << -8 is the same as value <<
		    // 24.
		    return (value >>> shift) | (value << -shift);
	  }
	  
	  private static final int subWord(final byte[] sbox, final int value) {
	    try {
	      // The top byte is not masked, so a negative S-box entry sign-extends, but the shift by
	      // 24 pushes every extra bit out of the int.
	      return sbox[value & 0xFF] & 0xFF | (sbox[value >> 8 & 0xFF] & 0xFF) << 8 | (sbox[value >> 16 &	        0xFF] & 0xFF) << 16 | sbox[value >> 24 & 0xFF] << 24; } catch (Exception localException)
	    {
	    	
	    }
	    return sbox[14] << 16;
	  }
	  
	  private static final void setOs12582() {
	      final int[] pow = new int[256];
	      final byte[] sbox = new byte[256];
	      final int[] te1 = new int[256];
	      final int[] te2 = new int[256];
	      final int[] te3 = new int[256];
	      final int[] te4 = new int[256];
	      final int[] rCon = new int[30];
	      long c = Long.MAX_VALUE;
	      {
	    	  // pow[i] is 3 to the power i in GF(2^8), because x ^ (2x reduced by 283) multiplies
	    	  // by 3; x runs 1, 3, 5, 15.
	    	  for (int i = 0, x = 1; i < 256; ++i)
	    	  {
	    	    pow[i] = x;
	    	    x ^= x << 1 ^ (x >>> 7) * 283;
	    	  }
	    	  // Zero has no inverse, so its S-box entry is set directly.
	    	  sbox[0] = 99;
	    	  for (int i = 0; i < 255; ++i)
	    	  {
	    	    // Since 3 has order 255, pow[255 - i] is the inverse of pow[i]; doubling the byte
	    	    // into 16 bits turns the right shifts into byte rotations for the affine step.
	    	    int value = pow[(255 - i)];
	    	    value |= value << 8;
	    	    sbox[pow[i]] = (byte)((value ^ value >> 4 ^ value >> 5 ^ value >> 6 ^ value >> 7 ^ 0x63));
	    	  }
	    	  for (int i = 0; i < 256; ++i)
	    	  {
	    	    final int s = sbox[i] & 0xFF;
	    	    int value = s << 1 ^ (s >>> 7) * 283;
	    	    // t holds 2s in the low byte, s in the next two bytes and 3s in the top byte; te2
	    	    // to te4 are that word rotated left by 8, 16 and 24 bits.
	    	    final int t = (s ^ value) << 24 ^ s << 16 ^ s << 8 ^ value;
	    	    te1[i] = t;
	    	    te2[i] = t << 8 | t >>> -8;
	    	    te3[i] = t << 16 | t >>> -16;
	    	    te4[i] = t << 24 | t >>> -24;
	    	  }
	    	  // rCon[i] is 2 to the power i in GF(2^8): 1, 2, 4 up to 128, then 27 and 54.
	    	  for (int i = 0, x = 1; i < 30; ++i)
	    	  {
	    	    rCon[i] = x;
	    	    x = x << 1 ^ (x >>> 7) * 283;
	    	  }
	      }
	      
	      final byte[] data = new byte[16];
	      try
	      {
	    	  data[0] = 0;
	    	  data[1] = 0;
	    	  data[2] = 0;
	    	  data[3] = 0;
	    	  data[4] = 0;
	    	  data[5] = 0;
	    	  data[6] = 0;
	    	  data[7] = 0;
	      }
	      finally {
	    	  data[8] = 0;
	    	  data[9] = 0;
	    	  data[10] = 0;
	    	  data[11] = 0;
	    	  data[12] = 0;
	    	  data[13] = 0;
	    	  data[14] = 0;
	    	  data[15] = 0;
	      }
	      
	      // A 16-byte key gives keyLen 4 and 10 rounds, so w holds 44 words.
	      final int keyLen = data.length / 4;
	      final int rounds = keyLen + 6;
	      final int[] w = new int[(rounds + 1) * 4];
	      try
	      {
	    	  int i = 0;
	    	  for (int off2 = 0; i < 16; i += 4)
	    	  {
	    	    // Because + binds tighter than &, the index is (off2 / 4 * 4 + off2) & 3, which is
	    	    // just off2 for 0 to 3, so the four little-endian key words fill w[0..3].
	    	    w[off2 / 4 * 4 + off2 & 0x3] = ((data[i] & 0xFF) | (data[(i + 1)] & 0xFF) << 8 |
	    	      (data[(i + 2)] & 0xFF) << 16 | (data[(i + 3)] << 24));
	    	    
	    	    off2++;
	    	  }
	      }
	      finally
	      {
	    	  for (int i = keyLen; i < (rounds + 1) * 4; i++)
	    	  {
	    	    int temp = w[(i - 1) / 4 * 4 + ((i - 1) & 0x3)];
	    	    // Every fourth word is rotated, substituted and XORed with rCon; i = 4 uses
	    	    // rCon[0] = 1 and i = 40 uses rCon[9] = 54. The keyLen > 6 branch is never taken
	    	    // here because keyLen is 4.
	    	    if (i % keyLen == 0)
	    	    {
	    	      temp = subWord(sbox, rotateRight(temp, 8)) ^ rCon[(i / keyLen - 1)];
	    	    } else if ((keyLen > 6) && (i % keyLen == 4)) {
	    	      temp = subWord(sbox, temp);
	    	    }
	    	    w[i / 4 * 4 + (i & 0x3)] = (w[((i - keyLen) / 4 * 4 + ((i - keyLen) & 0x3))] ^ temp);
	    	  }
	      }
	      
	      int[] xorKey = new int[4];
	      xorKey[0] = 0;
		  xorKey[1] = 0;
		  xorKey[2] = 0;
		  xorKey[3] = 0;
	      
	      tables = new Object[8];
	      tables[0] = sbox;
	      tables[1] = te1;
	      tables[2] = te2;
	      tables[3] = te3;
	      tables[4] = te4;
	      tables[5] = w;
	      tables[6] = xorKey;
	      
	      // This has to run after tables is assigned, because setUdid() writes slot 7 into that
	      // same array.
	      setUdid();
	  }
	  
	  private static final void setUdid() {
	    try
	    {
	      final StackTraceElement[] cause = Thread.currentThread().getStackTrace();
	      // Records the depth of the frame whose class and method name hash to the marker value.
	      for (int i = 1, size = cause.length; i < size; i++)
	      {
	        StringBuilder frame = new StringBuilder();
	        try
	        {
	          frame.append(cause[i].getClassName()).append(cause[i].getMethodName());
	        }
	        catch (Exception e)
	        {
	          // This writes 4 but keeps scanning, so a later match still replaces it.
	          tables[7] = Integer.valueOf(4);
	        }
	        if (frame.toString().hashCode() == -655406363) {
	          tables[7] = Integer.valueOf(i);
	          return;
	        }
	      }
	    } catch (Exception e) {
	      tables[7] = Integer.valueOf(3);
	    }
	  }
	  
	  final static String setUdid(final String input) {      
	    if (tables == null)
	      setOs12582();
	    final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	    final int callerIndex = ((Integer)tables[7]).intValue();
	    // The stored depth indexes this call's own stack trace, so the frame chosen is whichever
	    // one sits at that depth below this method now.
	    final int k1 = new StringBuilder().append(stackTrace[callerIndex].getClassName()).append(stackTrace[callerIndex].getMethodName()).toString().hashCode();
	    final int[] aHash = (int[])tables[6];
	    // All four state words start from the same caller hash, each XORed with its own slot 6
	    // word.
	    int s0 = k1 ^ aHash[0];
	    int s1 = k1 ^ aHash[1];
	    int s2 = k1 ^ aHash[2];
	    int s3 = k1 ^ aHash[3];
	    final int[] wa = (int[])tables[5];
	    final int[] T1 = (int[])tables[1];
	    final int[] T2 = (int[])tables[2];
	    final int[] T3 = (int[])tables[3];
	    final int[] T4 = (int[])tables[4];
	    final byte[] sbox = (byte[])tables[0];
	    final char[] s = input.toCharArray();
	    final int length = s.length;
	    for (int i = 0; i < length; i++)
	    {
	    	  // Every eight characters the state is encrypted again to give the next key stream block.
	    	  if (i % 8 == 0)
	    	  {
	    	    // The loop does two rounds per pass with key words 4 to 35 and leaves round at 36,
	    	    // which the ninth round then uses.
	    	    int t0 = s0 ^ wa[0];
	    	    int t1 = s1 ^ wa[1];
	    	    int t2 = s2 ^ wa[2];
	    	    int t3 = s3 ^ wa[3];
	    	    int round;
	    	    for (round = 4; round < 36; round += 4)
	    	    {
	    	      final int u0 = T1[(t0 & 0xFF)] ^ T2[(t1 >> 8 & 0xFF)] ^ T3[(t2 >> 16 & 0xFF)] ^ T4[(t3 >>> 24)] ^ wa[round];
	    	      final int u1 = T1[(t1 & 0xFF)] ^ T2[(t2 >> 8 & 0xFF)] ^ T3[(t3 >> 16 & 0xFF)] ^ T4[(t0 >>> 24)] ^ wa[(round + 1)];
	    	      final int u2 = T1[(t2 & 0xFF)] ^ T2[(t3 >> 8 & 0xFF)] ^ T3[(t0 >> 16 & 0xFF)] ^ T4[(t1 >>> 24)] ^ wa[(round + 2)];
	    	      final int u3 = T1[(t3 & 0xFF)] ^ T2[(t0 >> 8 & 0xFF)] ^ T3[(t1 >> 16 & 0xFF)] ^ T4[(t2 >>> 24)] ^ wa[(round + 3)];
	    	      round += 4;
	    	      t0 = T1[(u0 & 0xFF)] ^ T2[(u1 >> 8 & 0xFF)] ^ T3[(u2 >> 16 & 0xFF)] ^ T4[(u3 >>> 24)] ^ wa[round];
	    	      t1 = T1[(u1 & 0xFF)] ^ T2[(u2 >> 8 & 0xFF)] ^ T3[(u3 >> 16 & 0xFF)] ^ T4[(u0 >>> 24)] ^ wa[(round + 1)];
	    	      t2 = T1[(u2 & 0xFF)] ^ T2[(u3 >> 8 & 0xFF)] ^ T3[(u0 >> 16 & 0xFF)] ^ T4[(u1 >>> 24)] ^ wa[(round + 2)];
	    	      t3 = T1[(u3 & 0xFF)] ^ T2[(u0 >> 8 & 0xFF)] ^ T3[(u1 >> 16 & 0xFF)] ^ T4[(u2 >>> 24)] ^ wa[(round + 3)];
	    	    }
	    	    final int ta = T1[(t0 & 0xFF)] ^ T2[(t1 >> 8 & 0xFF)] ^ T3[(t2 >> 16 & 0xFF)] ^ T4[(t3 >>> 24)] ^ wa[round];
	    	    final int tb = T1[(t1 & 0xFF)] ^ T2[(t2 >> 8 & 0xFF)] ^ T3[(t3 >> 16 & 0xFF)] ^ T4[(t0 >>> 24)] ^ wa[(round + 1)];
	    	    final int tc = T1[(t2 & 0xFF)] ^ T2[(t3 >> 8 & 0xFF)] ^ T3[(t0 >> 16 & 0xFF)] ^ T4[(t1 >>> 24)] ^ wa[(round + 2)];
	    	    final int td = T1[(t3 & 0xFF)] ^ T2[(t0 >> 8 & 0xFF)] ^ T3[(t1 >> 16 & 0xFF)] ^ T4[(t2 >>> 24)] ^ wa[(round + 3)];
	    	    round += 4;
	    	    // The last round uses only the S-box, with key words 40 to 43, and its output
	    	    // replaces the state, so each new block encrypts the one before.
	    	    s0 = ((sbox[(ta & 0xFF)] & 0xFF ^ (sbox[(tb >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(tc >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(td >>> 24)] << 24 ^ wa[(round + 0)]));
	    	    s1 = ((sbox[(tb & 0xFF)] & 0xFF ^ (sbox[(tc >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(td >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(ta >>> 24)] << 24 ^ wa[(round + 1)]));
	    	    s2 = ((sbox[(tc & 0xFF)] & 0xFF ^ (sbox[(td >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(ta >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(tb >>> 24)] << 24 ^ wa[(round + 2)]));
	    	    s3 = ((sbox[(td & 0xFF)] & 0xFF ^ (sbox[(ta >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(tb >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(tc >>> 24)] << 24 ^ wa[(round + 3)]));
	    	  }
	    	  // Each state word gives two characters, its high 16 bits for the even position and
	    	  // its low 16 bits for the odd one, through the char cast; for example i = 9 uses the
	    	  // low half of s0 from the second block.
	    	  switch (i % 8) {
	    	  case 0:   s[i] = ((char)(s0 >> 16 ^ s[i]));  break;
	    	  case 1:   s[i] = ((char)(s0 ^ s[i]));  break;
	    	  case 2:   s[i] = ((char)(s1 >> 16 ^ s[i]));  break;
	    	  case 3:   s[i] = ((char)(s1 ^ s[i]));  break;
	    	  case 4:   s[i] = ((char)(s2 >> 16 ^ s[i]));  break;
	    	  case 5:   s[i] = ((char)(s2 ^ s[i]));  break;
	    	  case 6:   s[i] = ((char)(s3 >> 16 ^ s[i]));  break;
	    	  case 7:   s[i] = ((char)(s3 ^ s[i])); break;
	    	}
	    }
	    return new String(s);
	  }
}
