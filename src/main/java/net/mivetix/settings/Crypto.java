package net.mivetix.settings;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the settings file: AES-128 in counter mode under the 16-byte key from
 * {@link KeyProvider#deriveKey()}. The random 16-byte counter start is written ahead of the
 * ciphertext.
 */
final class Crypto
{
	private static final int IV_SIZE = 16;

	static byte[] encrypt(final byte[] plain, final byte[] key)
	{
		final byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		final byte[] body = run(Cipher.ENCRYPT_MODE, key, iv, plain);
		final byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
		System.arraycopy(body, 0, out, IV_SIZE, body.length);
		return out;
	}

	static byte[] decrypt(final byte[] cipher, final byte[] key)
	{
		return run(Cipher.DECRYPT_MODE, key, Arrays.copyOf(cipher, IV_SIZE), Arrays.copyOfRange(cipher, IV_SIZE, cipher.length));
	}

	private static byte[] run(final int mode, final byte[] key, final byte[] iv, final byte[] data)
	{
		try
		{
			final Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
