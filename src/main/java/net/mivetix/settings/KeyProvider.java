package net.mivetix.settings;

/**
 * Retrieves encryption key used to store and read
 * application settings file.
 */
public final class KeyProvider
{
	private static final byte[] PART_A = new byte[6];
	private static final byte[] PART_B = new byte[6];
	private static final byte[] PART_C = new byte[6];
	private static final byte[] PART_D = new byte[6];
	
	/**
	 * Decrypts settings file cyphertext.
	 */
	public static String decrypt(final byte[] cyphertext)
	{
		return new String(Crypto.decrypt(cyphertext, deriveKey()));
	}

	private static KeyProvider instance;
	
	/**
	 * @return A key provider instance, or create one if needed.
	 */
	public static KeyProvider getInstance()
	{
		if (instance == null)
			instance = new KeyProvider();
		return instance;
	}

	/** 
	 * Builds the 16-byte key from the stored parts: C, then A reversed,
	 * then the start of D; every byte is negated.
	 */
	static byte[] deriveKey()
	{
		final byte[] key = new byte[16];
		for (int x = 0; x < 16; x++)
			key[x] = (byte)((x < 6 ? PART_C[x % 6] : x < 12 ? PART_A[5 - x % 6] : x < 18 ? PART_D[x % 6] : PART_B[5 - (x % 6)]) * -1);

		return key;
	}
}
