/*
 * Holds the display and state data of one digital offer: texts, image references, timestamps, a
 * status bit field and a header map that is created on first use. The status flags combine as
 * bits, and isExpired also checks expiredTime against the current clock. The class also carries a
 * static string decoder that builds block cipher tables on its first call and then XORs a
 * keystream into the characters. The keystream's starting block depends on the name of a stack
 * frame at a depth recorded while the tables are built.
 */
package me.actv8.core.classes;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class DigitalOfferLight implements Serializable
{
	/**
	 * Java serialization checks this value, so changing it makes instances serialized earlier fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -539951300428242273L;

	private String offerId;
	/**
	 * Stays null until putHeader or setHeaders runs; getHeader and getHeaderList then return null
	 * rather than an empty result.
	 */
	private HashMap<String, String> headers;
	private String title;
	private String subTitle;
	private String thumbnailUrl;

	private String promoFrom;
	private String fromImg;
	private String networkImg;
	private String brand;

	/**
	 * Compared with Date.getTime in isExpired, so it is in milliseconds since the epoch; zero or a
	 * negative value turns off the time check.
	 */
	private long expiredTime;
	private long issuedTime;
	private String expiredDate;
	/**
	 * Bit field built from ISREDEEMED, ISDELETED and ISEXPIRED; other bits are ignored by the is
	 * methods.
	 */
	private int status;
	private long promotionWalletAddedDate;
	private String promoWalletAddedDate;
	
	private String otrc;
	
	public String getOtrc() {
		return otrc;
	}

	public void setOtrc(String otrc) {
		this.otrc = otrc;
	}

	private String scratcher_image;

	public String getScratcher_image() {
		return scratcher_image;
	}

	public void setScratcher_image(String scratcher_image) {
		this.scratcher_image = scratcher_image;
	}

	/**
	 * The flags are 1, 2 and 4, so they can be ORed together; a status of 5 means redeemed and
	 * expired but not deleted.
	 */
	public static final int ISREDEEMED = (1 << 0);

	public static final int ISDELETED = (1 << 1);

	public static final int ISEXPIRED = (1 << 2);
	
	private boolean isSeen;

	private int promoContentType = 0;

	private int scratcherType;

	public int getScratcherType() {
		return scratcherType;
	}

	public void setScratcherType(int scratcherType) {
		this.scratcherType = scratcherType;
	}

	public void setPromoContentType(int promoContentType) {
		this.promoContentType = promoContentType;
	}
	
	public int getPromoContentType() {
		return promoContentType;
	}
	
	public String getOfferId() {
		return offerId;
	}

	public String getFromImg() {
		return fromImg;
	}

	public void setFromImg(String fromImg) {
		this.fromImg = fromImg;
	}

	public String getNetworkImg() {
		return networkImg;
	}

	public void setNetworkImg(String networkImg) {
		this.networkImg = networkImg;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPromoFrom() {
		return promoFrom;
	}

	public void setPromoFrom(String promoFrom) {
		this.promoFrom = promoFrom;
	}

	/**
	 * Returns null both when no header map exists and when the key is absent.
	 */
	public String getHeader(String key)
	{
		if(headers == null)
		{
			return null;
		}

		return headers.get(key);
	}

	public String getTitle() {
		return title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public long getExpiredTime() {
		return expiredTime;
	}
	public String getExpiredDate() {
		return expiredDate;
	}
	public String getPromoWalletAddedDate() {
		return promoWalletAddedDate;
	}
	public int getStatus() {
		return status;
	}
	public long getIssuedTime() {
		return issuedTime;
	}
	public long getPromotionWalletAddedDate() {
		return promotionWalletAddedDate;
	}
	public void setPromoWalletAddedDate(String promoWalletAddedDate) {
		this.promoWalletAddedDate = promoWalletAddedDate;
	}
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	/**
	 * Creates the map on the first call; a duplicate key replaces the earlier value.
	 */
	public void putHeader(String key, String header)
	{
		if(headers == null)
		{
			headers	= new HashMap<String, String>();
		}

		headers.put(key, header);
	}

	/**
	 * The returned set is the map's live key view, so removing a key from it also removes that
	 * header.
	 */
	public Set<String> getHeaderList()
	{
		if(headers == null)
		{
			return null;
		}

		return headers.keySet();
	}

	/**
	 * Stores the caller's map itself, so later changes to it show up here; passing null goes back
	 * to having no headers.
	 */
	public void setHeaders(HashMap<String, String> headerList)
	{
		headers = headerList;
	}

	public void setTitle(String title)
	{
		this.title	= title;
	}
	public void setSubTitle(String subTitle)
	{
		this.subTitle	= subTitle;

	}
	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl	= thumbnailUrl;
	}
	public void setExpiredTime(long expiredTime)
	{
		this.expiredTime	= expiredTime;
	}
	public void setExpiredDate(String expiredDate)
	{
		this.expiredDate	= expiredDate;
	}
	public void setStatus(int status)
	{
		this.status	= status;
	}
	public void setIssuedTime(long issuedTime) {
		this.issuedTime	= issuedTime;
	}
	public void setPromotionWalletAddedDate(long promotionWalletAddedDate) {
		this.promotionWalletAddedDate = promotionWalletAddedDate;
	}
	/**
	 * Writes the same field as setPromoWalletAddedDate.
	 */
	public void setPromotionDateAdded(String promoWalletDate)
	{
		this.promoWalletAddedDate	= promoWalletDate;
	}

	public boolean isRedeemed()
	{
		return(status & ISREDEEMED) != 0;
	}

	public boolean isDeleted()
	{
		return(status & ISDELETED) != 0;
	}

	/**
	 * With expiredTime set to an hour ago the result is true whatever the status; with expiredTime
	 * 0 and status 4 it is true through the flag; with expiredTime 0 and status 1 it is false.
	 */
	public boolean isExpired()
	{
		Date date = new Date();
		if(expiredTime < date.getTime() && expiredTime > 0){
			return true;
		}
		
		return (status & ISEXPIRED) != 0;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Returns null when no title was set.
	 */
	@Override
	public String toString()
	{
		return getTitle();
	}

	public boolean isSeen()
	{
		return isSeen;
	}

	public void setSeen(boolean isSeen)
	{
		this.isSeen	= isSeen;
	}

	// S-box, four round tables, expanded key, initial block constants and the index of the keying stack frame
	private static Object[] tables;
	
	/**
	 * Java masks shift distances to five bits, so shifting by -distance equals shifting by 32 -
	 * distance; with distance 8 the low byte moves to the top.
	 */
	private static final int rotateRight(int value, int distance) {
		return value >>> distance | value << -distance;
	}

	/**
	 * The top byte is not masked because shifting it left by 24 pushes out any sign bits from the
	 * byte.
	 */
	private static final int subWord(byte[] sBox, int word) {
		return sBox[word & 0xff] & 0xff
				| (sBox[word >> 8 & 0xff] & 0xff) << 8
				| (sBox[word >> 16 & 0xff] & 0xff) << 16
				| sBox[word >> 24 & 0xff] << 24;
	}

	// Builds the AES-128 tables and round keys used by decodeString.
	// toString_2 matches stack frames by a hash of class and method name, so these method names must not change.
	private static final void getTitle30894() {
		// Each step multiplies power by 3 in GF(2^8), with 283 reducing overflow past eight bits,
		// so powers lists every nonzero field element once.
		int[] powers = new int[256];
		byte[] sBox = new byte[256];
		int[] table0 = new int[256];
		int[] table1 = new int[256];
		int[] table2 = new int[256];
		int[] table3 = new int[256];
		int[] roundConstants = new int[30];

		int power = 1;
		for (int i = 0; i < 256; i++) {
			powers[i] = power;
			power ^= power << 1 ^ (power >>> 7) * 283;
		}

		// Zero has no inverse and is set apart; the loop fills the other 255 entries, finding each
		// inverse as powers[255 - i].
		sBox[0] = 99;
		for (int i = 0; i < 255; i++) {
			int inverse = powers[255 - i];
			int repeated = inverse | inverse << 8;
			sBox[powers[i]] = (byte) (repeated ^ (repeated >> 4 ^ repeated >> 5 ^ repeated >> 6 ^ repeated >> 7) ^ 0x63);
		}

		// Each table entry merges the S-box byte with one column of the mixing step; table1 to
		// table3 are the same column rotated by 8, 16 and 24 bits.
		for (int i = 0; i < 256; i++) {
			int substituted = sBox[i] & 0xff;
			int doubled = substituted << 1 ^ (substituted >>> 7) * 283;
			int column = (substituted ^ doubled) << 24 ^ substituted << 16 ^ substituted << 8 ^ doubled;
			table0[i] = column;
			table1[i] = column << 8 | column >>> -8;
			table2[i] = column << 16 | column >>> -16;
			table3[i] = column << 24 | column >>> -24;
		}

		// Only the first 10 constants are read, since i / keyWords - 1 reaches at most 9 for 44
		// round key words.
		int roundConstant = 1;
		for (int i = 0; i < 30; i++) {
			roundConstants[i] = roundConstant;
			roundConstant = roundConstant << 1 ^ (roundConstant >>> 7) * 283;
		}

		byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// Four key words give 10 rounds and 44 round key words; the keyWords > 6 branch is never
		// taken with this size.
		int keyWords = 4;
		int rounds = keyWords + 6;
		int[] roundKeys = new int[(rounds + 1) * 4];
		for (int i = 0; i < keyWords; i++) {
			// Key bytes are packed little-endian, the first byte in the low bits.
			roundKeys[i] = key[i * 4] & 0xff | (key[i * 4 + 1] & 0xff) << 8
					| (key[i * 4 + 2] & 0xff) << 16 | key[i * 4 + 3] << 24;
		}

		int totalWords = rounds + 1 << 2;
		for (int i = keyWords; i < totalWords; i++) {
			int word = roundKeys[i - 1];
			if (i % keyWords == 0) {
				word = subWord(sBox, rotateRight(word, 8)) ^ roundConstants[i / keyWords - 1];
			} else if (keyWords > 6 && i % keyWords == 4) {
				word = subWord(sBox, word);
			}
			roundKeys[i] = roundKeys[i - keyWords] ^ word;
		}

		// Slots 0 to 6 hold S-box, four tables, round keys and initial block words; slot 7 is
		// filled by toString_2, which needs tables assigned first.
		tables = new Object[] { sBox, table0, table1, table2, table3, roundKeys,
				new int[] { 1837486358, -860597423, 2013988235, -1589943532 }, null };
		toString_2();
	}

	// Stores the index of the first stack frame whose class and method name hash matches
	private static final void toString_2() {
		try {
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			// Starts at 1 to skip the getStackTrace frame; the recorded index is the depth of the
			// matching frame below this call.
			for (int index = 1; index < stackTrace.length; index++) {
				StringBuilder builder = new StringBuilder();
				try {
					builder.append(stackTrace[index].getClassName()).append(stackTrace[index].getMethodName());
				} catch (Exception e) {
					// A failing frame records 4 but the loop goes on, so a later match still
					// overrides it.
					tables[7] = 4;
				}
				if (builder.toString().hashCode() == 1436781641) {
					tables[7] = index;
					return;
				}
			}
		} catch (Exception e) {
			// If no frame matches and nothing fails, slot 7 keeps its previous value.
			tables[7] = 3;
		}
	}

	// Decrypts a string: AES-128 in output feedback mode, the first block derived from the name of the selected stack frame
	static final String decodeString(String s) {
		// The tables are built once and then reused by every later call.
		if (tables == null) {
			getTitle30894();
		}

		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// The depth recorded during setup is read in the current stack, so the result depends on
		// whichever method sits at that depth now.
		int frame = ((Integer) tables[7]).intValue();
		int hashCode = (stackTrace[frame].getClassName() + stackTrace[frame].getMethodName()).hashCode();
		int[] initial = (int[]) tables[6];
		// The same frame hash is XORed into each of the four constant words to form the first
		// block.
		int block0 = hashCode ^ initial[0];
		int block1 = hashCode ^ initial[1];
		int block2 = hashCode ^ initial[2];
		int block3 = hashCode ^ initial[3];
		int[] roundKeys = (int[]) tables[5];
		int[] table0 = (int[]) tables[1];
		int[] table1 = (int[]) tables[2];
		int[] table2 = (int[]) tables[3];
		int[] table3 = (int[]) tables[4];
		byte[] sBox = (byte[]) tables[0];
		// Output has the same length as the input; an empty string comes back empty without any
		// block being encrypted.
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			// A block holds 128 bits, exactly eight 16-bit chars, so a new keystream block is made
			// every 8 chars by encrypting the previous one in place.
			if (i % 8 == 0) {
				int state0 = block0 ^ roundKeys[0];
				int state1 = block1 ^ roundKeys[1];
				int state2 = block2 ^ roundKeys[2];
				int state3 = block3 ^ roundKeys[3];
				int round;
				// Each pass does two rounds, so the loop does 8; on exit round is 36, the next
				// full round uses keys 36 to 39 and the last round keys 40 to 43.
				for (round = 4; round < 36; round += 8) {
					int temp0 = table0[state0 & 0xff] ^ table1[state1 >> 8 & 0xff] ^ table2[state2 >> 16 & 0xff]
							^ table3[state3 >>> 24] ^ roundKeys[round];
					int temp1 = table0[state1 & 0xff] ^ table1[state2 >> 8 & 0xff] ^ table2[state3 >> 16 & 0xff]
							^ table3[state0 >>> 24] ^ roundKeys[round + 1];
					int temp2 = table0[state2 & 0xff] ^ table1[state3 >> 8 & 0xff] ^ table2[state0 >> 16 & 0xff]
							^ table3[state1 >>> 24] ^ roundKeys[round + 2];
					int temp3 = table0[state3 & 0xff] ^ table1[state0 >> 8 & 0xff] ^ table2[state1 >> 16 & 0xff]
							^ table3[state2 >>> 24] ^ roundKeys[round + 3];
					state0 = table0[temp0 & 0xff] ^ table1[temp1 >> 8 & 0xff] ^ table2[temp2 >> 16 & 0xff]
							^ table3[temp3 >>> 24] ^ roundKeys[round + 4];
					state1 = table0[temp1 & 0xff] ^ table1[temp2 >> 8 & 0xff] ^ table2[temp3 >> 16 & 0xff]
							^ table3[temp0 >>> 24] ^ roundKeys[round + 5];
					state2 = table0[temp2 & 0xff] ^ table1[temp3 >> 8 & 0xff] ^ table2[temp0 >> 16 & 0xff]
							^ table3[temp1 >>> 24] ^ roundKeys[round + 6];
					state3 = table0[temp3 & 0xff] ^ table1[temp0 >> 8 & 0xff] ^ table2[temp1 >> 16 & 0xff]
							^ table3[temp2 >>> 24] ^ roundKeys[round + 7];
				}
				int temp0 = table0[state0 & 0xff] ^ table1[state1 >> 8 & 0xff] ^ table2[state2 >> 16 & 0xff]
						^ table3[state3 >>> 24] ^ roundKeys[round];
				int temp1 = table0[state1 & 0xff] ^ table1[state2 >> 8 & 0xff] ^ table2[state3 >> 16 & 0xff]
						^ table3[state0 >>> 24] ^ roundKeys[round + 1];
				int temp2 = table0[state2 & 0xff] ^ table1[state3 >> 8 & 0xff] ^ table2[state0 >> 16 & 0xff]
						^ table3[state1 >>> 24] ^ roundKeys[round + 2];
				int temp3 = table0[state3 & 0xff] ^ table1[state0 >> 8 & 0xff] ^ table2[state1 >> 16 & 0xff]
						^ table3[state2 >>> 24] ^ roundKeys[round + 3];
				int lastRound = round + 4;
				// The last round skips the mixing step, using the plain S-box instead of the
				// tables.
				block0 = sBox[temp0 & 0xff] & 0xff ^ (sBox[temp1 >> 8 & 0xff] & 0xff) << 8
						^ (sBox[temp2 >> 16 & 0xff] & 0xff) << 16 ^ sBox[temp3 >>> 24] << 24 ^ roundKeys[lastRound];
				block1 = sBox[temp1 & 0xff] & 0xff ^ (sBox[temp2 >> 8 & 0xff] & 0xff) << 8
						^ (sBox[temp3 >> 16 & 0xff] & 0xff) << 16 ^ sBox[temp0 >>> 24] << 24 ^ roundKeys[lastRound + 1];
				block2 = sBox[temp2 & 0xff] & 0xff ^ (sBox[temp3 >> 8 & 0xff] & 0xff) << 8
						^ (sBox[temp0 >> 16 & 0xff] & 0xff) << 16 ^ sBox[temp1 >>> 24] << 24 ^ roundKeys[lastRound + 2];
				block3 = sBox[temp3 & 0xff] & 0xff ^ (sBox[temp0 >> 8 & 0xff] & 0xff) << 8
						^ (sBox[temp1 >> 16 & 0xff] & 0xff) << 16 ^ sBox[temp2 >>> 24] << 24 ^ roundKeys[lastRound + 3];
			}

			// Even positions take the high 16 bits of a word and odd ones the low 16; for i = 9, i
			// % 8 is 1, so the low half of block0 from the second block is used. Since XOR undoes
			// itself, the same call both encodes and decodes.
			switch (i % 8) {
				case 0:
					chars[i] = (char) (block0 >> 16 ^ chars[i]);
					break;
				case 1:
					chars[i] = (char) (block0 ^ chars[i]);
					break;
				case 2:
					chars[i] = (char) (block1 >> 16 ^ chars[i]);
					break;
				case 3:
					chars[i] = (char) (block1 ^ chars[i]);
					break;
				case 4:
					chars[i] = (char) (block2 >> 16 ^ chars[i]);
					break;
				case 5:
					chars[i] = (char) (block2 ^ chars[i]);
					break;
				case 6:
					chars[i] = (char) (block3 >> 16 ^ chars[i]);
					break;
				case 7:
					chars[i] = (char) (block3 ^ chars[i]);
					break;
				default:
					break;
			}
		}

		return new String(chars);
	}
}
