/*
 * Captures standard output while the main method of the class named test runs by reflection,
 * restores the stream in finally even if main throws, and reads the printed lines as properties.
 * Both signed outputs then pass the same check: exactly one signer, the expected digest OID, a
 * signature equal to the printed digest, and verification against the first certificate the data
 * carries.
 */
package org.bouncycastle.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/** Runs the command test.java and checks its two PKCS#7 outputs against the certificate they carry. */
public class PKCS7SignedDataTest {

    @Test
    public void commandPrintsTwoSignaturesThatVerify() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(buf, true));
        try {
            // The array is cast to Object so reflection passes it as the single String[] argument
            // instead of spreading it as varargs.
            Class.forName("test").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
        }
        // Properties parses key=value lines, so each printed value must be on such a line; a
        // missing key gives null here.
        Properties lines = new Properties();
        lines.load(new java.io.StringReader(buf.toString()));
        byte[] p = Hex.decode(lines.getProperty("p"));
        byte[] digest = Hex.decode(lines.getProperty("digest"));
        byte[] p2 = Hex.decode(lines.getProperty("p2"));
        // The bytes the command signs; they are supplied when parsing p and compared with the
        // content that p2 carries.
        byte[] content = Hex.decode("0102030405060708091011121314");
        Security.addProvider(new BouncyCastleProvider());

        // p: content detached, signed inside PKCS7SignedData
        assertVerifies(new CMSSignedData(new CMSProcessableByteArray(content), p), digest);
        // p2: the separately made signature, content carried
        CMSSignedData s2 = new CMSSignedData(p2);
        assertArrayEquals(content, (byte[]) s2.getSignedContent().getContent());
        assertVerifies(s2, digest);
    }

    private static void assertVerifies(CMSSignedData signed, byte[] signature) throws Exception {
        X509Certificate cert = (X509Certificate) signed.getCertificatesAndCRLs("Collection", "BC")
                .getCertificates(null).iterator().next();
        assertEquals(1, signed.getSignerInfos().size());
        SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
        assertEquals("1.3.14.3.2.26", signer.getDigestAlgOID());
        // Both outputs are checked against the same printed digest, so they must carry identical
        // signature bytes.
        assertArrayEquals(signature, signer.getSignature());
        assertTrue(signer.verify(cert, "BC"));
    }
}
