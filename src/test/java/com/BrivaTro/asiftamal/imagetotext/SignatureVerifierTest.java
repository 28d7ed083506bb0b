/*
 * Checks two helpers on plain JVM data: SignatureVerifier.verifyWithKey against an RSA key pair
 * made on the spot, and the quoting rules of CsvWriter.
 */
package com.BrivaTro.asiftamal.imagetotext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void verifiesOnlyWhatTheKeySigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"orderId\":\"GPA.1\"}";
        // The data is signed with SHA1withRSA over its default-charset bytes and the public key
        // passed as Base64 of its X.509 encoding, the form verifyWithKey accepts.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        byte[] signed = signer.sign();
        String signature = Base64.getEncoder().encodeToString(signed);

        assertTrue(SignatureVerifier.verifyWithKey(key, data, signature));
        assertFalse(SignatureVerifier.verifyWithKey(key, data + " ", signature));
        // Flipping one bit of the signature must fail, as must an appended space or a signature
        // that is not Base64; only a key that cannot be decoded makes it throw IOException.
        signed[0] ^= 1;
        assertFalse(SignatureVerifier.verifyWithKey(key, data, Base64.getEncoder().encodeToString(signed)));
        assertFalse(SignatureVerifier.verifyWithKey(key, data, "%%%not base64%%%"));
        assertThrows(IOException.class, () -> SignatureVerifier.verifyWithKey("AAAA", data, signature));
    }

    @Test
    public void csvFieldsAreQuotedAndEscaped() {
        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out);
        // A null field is written empty and unquoted; every other field is quoted with inner
        // quotes doubled, and each record ends with a newline.
        writer.writeNext(new String[]{"a", "say \"hi\"", null});
        writer.writeNext(new String[]{"b,c"});
        writer.close();
        org.junit.Assert.assertEquals("\"a\",\"say \"\"hi\"\"\",\n\"b,c\"\n", out.toString());
    }
}
