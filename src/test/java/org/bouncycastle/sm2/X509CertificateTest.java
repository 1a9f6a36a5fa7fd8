/*
 * Generates a self-signed RSA certificate with a BouncyCastle generator and adds a non-critical
 * extension holding a UTF-8 string. It parses the DER bytes with this package's X509Certificate
 * and checks that getName returns the subject's common name and getExtensionData the encoded
 * extension value.
 */
package org.bouncycastle.sm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

public class X509CertificateTest {

    @Test
    public void readsCommonNameAndPrivateExtension() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.ONE);
        gen.setIssuerDN(new X509Principal("CN=Issuer"));
        // The subject puts a country before the common name, so getName must pick the CN attribute
        // rather than the first attribute.
        gen.setSubjectDN(new X509Principal("C=CN,CN=Zhang San"));
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 60000));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
        gen.addExtension("2.16.156.112548", false, new DERUTF8String("ID-123"));

        // getInstance takes DER bytes, so the generated certificate is encoded first.
        X509Certificate cert = X509Certificate.getInstance(gen.generate(kp.getPrivate(), "BC").getEncoded());
        assertEquals("Zhang San", cert.getName());
        // The extension data is expected as the full DER encoding of the UTF-8 string, tag and
        // length included, not just its text bytes.
        assertArrayEquals(new DERUTF8String("ID-123").getEncoded(), cert.getExtensionData());
    }
}
