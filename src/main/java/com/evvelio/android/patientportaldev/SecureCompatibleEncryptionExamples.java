/*
 * Turns a string and a passphrase into a Base64 token and back. encryptString stretches the
 * passphrase with PBKDF2 over a fresh random salt into an AES key, passes the UTF-8 bytes to
 * encrypt, and puts the salt in front. decryptString takes the salt off, derives the same key and
 * passes the rest to decrypt. encrypt and decrypt work on raw bytes with AES-GCM and put their
 * random nonce in front of the ciphertext, so the token holds salt, nonce, ciphertext and tag in
 * that order. Nothing is kept between calls, and both directions read the same constants at the
 * end of the class.
 */
package com.evvelio.android.patientportaldev;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

//AES-GCM string encryption with a PBKDF2-derived key
public class SecureCompatibleEncryptionExamples {

    //Encrypt: output is Base64(salt | nonce | ciphertext+tag)
    public static String encryptString(String data, String salt) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // The argument named salt is used as the PBKDF2 password. The real salt is these 16 random
        // bytes, new on every call, so encrypting the same text twice gives different tokens.
        SecureRandom random = new SecureRandom();
        byte[] saltBytes = new byte[PBKDF2_SALT_SIZE];
        random.nextBytes(saltBytes);

        // Key length is in bits, so 128 gives a 16-byte key and AES-128. Each derivation runs
        // 32767 HMAC rounds, which makes every encryptString and decryptString call cost
        // noticeable CPU time.
        PBEKeySpec spec = new PBEKeySpec(salt.toCharArray(), saltBytes, PBKDF2_ITERATIONS, ALGORITHM_KEY_SIZE);
        SecretKeyFactory f = SecretKeyFactory.getInstance(PBKDF2_NAME);
        byte[] skey = f.generateSecret(spec).getEncoded();

        // encrypt returns nonce, ciphertext and tag, so for n plaintext bytes this array is n + 28
        // bytes long.
        byte[] ciphertext = encrypt(data.getBytes(StandardCharsets.UTF_8), skey);

        // Example: the two-byte string "hi" gives 30 bytes from encrypt and 46 bytes here after
        // the 16-byte salt, which Base64 turns into 64 characters.
        byte[] ciphertextAndSalt = new byte[ciphertext.length + PBKDF2_SALT_SIZE];
        System.arraycopy(saltBytes, 0, ciphertextAndSalt, 0, PBKDF2_SALT_SIZE);
        System.arraycopy(ciphertext, 0, ciphertextAndSalt, PBKDF2_SALT_SIZE, ciphertext.length);

        // Base64.DEFAULT wraps the output with line breaks, and decryptString decodes with the
        // same flag.
        return Base64.encodeToString(ciphertextAndSalt, Base64.DEFAULT);
    }
    //Decrypt
    public static String decryptString(String encrypted, String salt) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        byte[] ciphertextAndSalt = Base64.decode(encrypted, Base64.DEFAULT);

        byte[] saltBytes = new byte[PBKDF2_SALT_SIZE];
        // Input that decodes to fewer than 16 bytes makes this length negative and throws
        // NegativeArraySizeException before any key work.
        byte[] ciphertext = new byte[ciphertextAndSalt.length - PBKDF2_SALT_SIZE];
        System.arraycopy(ciphertextAndSalt, 0, saltBytes, 0, PBKDF2_SALT_SIZE);
        System.arraycopy(ciphertextAndSalt, PBKDF2_SALT_SIZE, ciphertext, 0, ciphertext.length);

        // Uses the same password, the recovered salt and the same constants as encryptString.
        // Where the SDK check picks the other PBKDF2 variant, the key differs and decryption
        // fails.
        PBEKeySpec spec = new PBEKeySpec(salt.toCharArray(), saltBytes, PBKDF2_ITERATIONS, ALGORITHM_KEY_SIZE);
        SecretKeyFactory f = SecretKeyFactory.getInstance(PBKDF2_NAME);
        byte[] skey = f.generateSecret(spec).getEncoded();

        // A wrong password or a changed token fails the GCM tag check inside decrypt. It shows up
        // as a BadPaddingException, not as garbled text.
        byte[] output = decrypt(ciphertext, skey);
        return new String(output, StandardCharsets.UTF_8);
    }

    /**
     * The key must be 16, 24 or 32 bytes for AES. The result is the 12-byte nonce followed by the
     * ciphertext, with GCM's 16-byte tag at the end.
     */
    public static byte[] encrypt(byte[] plaintext, byte[] skey) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        SecureRandom random = new SecureRandom();
        // A fresh random nonce on each call keeps encryptions under the same key distinct.
        byte[] ivBytes = new byte[ALGORITHM_NONCE_SIZE];
        random.nextBytes(ivBytes);

        Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
        SecretKeySpec keySpec = new SecretKeySpec(skey, "AES");
        GCMParameterSpec params = new GCMParameterSpec(ALGORITHM_TAG_SIZE, ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, params);

        // doFinal appends the authentication tag, so the output is the plaintext length plus 16
        // bytes. NoPadding adds nothing else.
        byte[] ciphertext = cipher.doFinal(plaintext);

        byte[] ciphertextAndNonce = new byte[ivBytes.length + ciphertext.length];
        System.arraycopy(ivBytes, 0, ciphertextAndNonce, 0, ivBytes.length);
        System.arraycopy(ciphertext, 0, ciphertextAndNonce, ivBytes.length, ciphertext.length);

        return ciphertextAndNonce;
    }

    /**
     * Expects the first 12 bytes to be the nonce. Input shorter than 12 bytes throws
     * NegativeArraySizeException, and input shorter than 28 bytes cannot hold a tag, so it fails
     * in doFinal.
     */
    public static byte[] decrypt(byte[] ciphertextAndNonce, byte[] skey) throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] ivBytes = new byte[ALGORITHM_NONCE_SIZE];
        byte[] ciphertext = new byte[ciphertextAndNonce.length - ALGORITHM_NONCE_SIZE];

        System.arraycopy(ciphertextAndNonce, 0, ivBytes, 0, ivBytes.length);
        System.arraycopy(ciphertextAndNonce, ivBytes.length, ciphertext, 0, ciphertext.length);

        Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
        SecretKeySpec keySpec = new SecretKeySpec(skey, "AES");
        GCMParameterSpec params = new GCMParameterSpec(ALGORITHM_TAG_SIZE, ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, params);

        // doFinal checks the tag before it releases any plaintext. It throws if the key, the nonce
        // or any byte differs.
        return cipher.doFinal(ciphertext);
    }

    //HmacSHA256 variant from API 26, HmacSHA1 before
    private static final String PBKDF2_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "PBKDF2WithHmacSHA256" : "PBKDF2withHmacSHA1";
    private static final String ALGORITHM_NAME = "AES/GCM/NoPadding";

    /**
     * Given in bits, not bytes. It is used as the PBEKeySpec key length and gives a 16-byte AES
     * key.
     */
    private static final int ALGORITHM_KEY_SIZE = 128;
    private static final int PBKDF2_ITERATIONS = Short.MAX_VALUE;//32767
    /**
     * decryptString relies on this exact length to split the token.
     */
    private static final int PBKDF2_SALT_SIZE = 16;
    private static final int ALGORITHM_NONCE_SIZE = 12;
    /**
     * Tag length in bits, which is 16 bytes. It is passed to GCMParameterSpec in both directions.
     */
    private static final int ALGORITHM_TAG_SIZE = 128;
}
