/*
 * Envelopes a short text with BouncyCastle for a self-signed RSA certificate, then parses the
 * result with PKCS7EnvelopedData. It checks the algorithm OID, the single recipient and its
 * serial, and then decrypts by hand: RSA unwraps the content key, and that key with the parsed
 * parameters opens the ciphertext. Finally, re-encoding must give back the parsed bytes exactly.
 */
package org.bouncycastle.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

public class PKCS7EnvelopedDataTest {

    @Test
    public void readsBackAlgorithmRecipientAndCiphertext() throws Exception {
        // Registering the provider makes the "BC" lookups below work; a second registration in the
        // same JVM only returns -1, because addProvider ignores a provider that is already
        // installed.
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        // 4096 is 0x1000, so the expected serial "1000" below means getSerialNumber gives
        // hexadecimal.
        gen.setSerialNumber(BigInteger.valueOf(4096));
        gen.setIssuerDN(new X509Principal("CN=Recipient"));
        gen.setSubjectDN(new X509Principal("CN=Recipient"));
        // Validity of one minute either side of now keeps the certificate current while the test
        // runs.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 60000));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
        X509Certificate cert = gen.generate(kp.getPrivate(), "BC");

        byte[] plain = "enveloped for the recipient".getBytes("UTF-8");
        CMSEnvelopedDataGenerator env = new CMSEnvelopedDataGenerator();
        env.addKeyTransRecipient(cert);
        byte[] encoded = env.generate(new CMSProcessableByteArray(plain),
                CMSEnvelopedDataGenerator.DES_EDE3_CBC, "BC").getEncoded();

        PKCS7EnvelopedData data = new PKCS7EnvelopedData(encoded);
        assertEquals(CMSEnvelopedDataGenerator.DES_EDE3_CBC, data.getEncryptionAlgOID());
        assertEquals(1, data.getRecipientInfos().size());
        PKCS7EnvelopedData.RecipientData recipient = data.getRecipientInfos().get(0);
        assertEquals("1000", recipient.getSerialNumber());

        // the recipient's key opens the content key, which opens the ciphertext
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
        rsa.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        // Decrypting the recipient's encrypted key with the matching private key must yield the
        // raw triple-DES key bytes used for the content.
        byte[] key = rsa.doFinal(recipient.getEncryptedKey());
        // getEncryptionAlg must give a name that, with CBC and PKCS5 padding, finds a cipher, and
        // the parsed parameters must supply its IV; otherwise the plaintext would not come back.
        Cipher des = Cipher.getInstance(data.getEncryptionAlg() + "/CBC/PKCS5Padding", "BC");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), data.getEncryptionAlgorithmParameters());
        assertArrayEquals(plain, des.doFinal(data.getCiphertext()));
        // getEncoded must return the very bytes that were parsed.
        assertArrayEquals(encoded, data.getEncoded());
    }
}
