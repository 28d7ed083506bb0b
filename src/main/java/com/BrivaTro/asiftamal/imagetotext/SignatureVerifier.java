package com.BrivaTro.asiftamal.imagetotext;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Static helpers that check a Base64 SHA1withRSA signature over a string, using a Base64
 * X.509-encoded RSA public key.
 */
public class SignatureVerifier {

    /**
     *
     * @param base64PublicKey public key in base64 format
     * @param signedData signed data string
     * @param signature signature string
     * @return true if the signature is verified
     * @throws IOException throws if the public key is not a valid key specification
     */
    public static boolean verifyWithKey(String base64PublicKey, String signedData,
                                        String signature) throws IOException {
        // A null or empty argument returns false before any decoding or key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = parsePublicKey(base64PublicKey);
        return verifySignature(key, signedData, signature);
    }

    // Format public key
    public static PublicKey parsePublicKey(String encodedPublicKey)
            throws IOException {
        try {
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo for an RSA key. Any other
            // spec is reported as an IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey public key
     * @param signedData signed data
     * @param signature Base64 encoded signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData,
                                          String signature) {
        byte[] signatureBytes;
        try {
            // A malformed Base64 signature counts as not verified instead of throwing.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // getBytes() uses the platform default charset, which is UTF-8 on Android. The signer
            // must have signed those same bytes.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key unusable for RSA verification or a badly formed signature also counts as not
            // verified.
            return false;
        }
    }
}
