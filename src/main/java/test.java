/*
 * Builds a self-signed RSA certificate, checks it, and uses it to sign a fixed byte sequence as
 * PKCS#7 signed data in two ways, printing each result as hex. First the PKCS7SignedData object
 * computes the signature itself from the private key. Then a separately computed SHA1withRSA
 * signature is embedded into a second PKCS7SignedData built without the key. Both paths share the
 * same key pair, certificate chain and content bytes.
 */
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.jce.PKCS7SignedData;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class test
{
    public static void main(String[] args)
    {
        // Registering the provider is required first, because both "BC" lookups below name it and
        // would fail with NoSuchProviderException otherwise.
        Security.addProvider(new BouncyCastleProvider());

        KeyPairGenerator fact = null;
        try {
            fact = KeyPairGenerator.getInstance("RSA", "BC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fact.initialize(1024);
        KeyPair keyPair = fact.generateKeyPair();

        PublicKey pubKey = keyPair.getPublic();
        PrivateKey privKey = keyPair.getPrivate();

        // X509 issuer (and subject) information

        Hashtable attr = new Hashtable();
        attr.put(X509Principal.CN, "Test");
        attr.put(X509Principal.C, "CN");
        attr.put(X509Principal.O, "The Legion of the Example Org");
        attr.put(X509Principal.L, "Beijing");
        attr.put(X509Principal.ST, "Beijing");
        attr.put(X509Principal.E, "someone@mail.example");


        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        certGen.setSerialNumber(BigInteger.valueOf(1));
        // Issuer and subject come from the same attribute table, and the certificate is signed
        // with the subject's own private key, so it is self-signed; that is why verify with the
        // public key succeeds.
        certGen.setIssuerDN(new X509Principal(attr));
        // The validity window runs from 50 s before to 50 s after generation time, so the
        // checkValidity call below passes only when it runs within about 50 seconds.
        certGen.setNotBefore(new Date(System.currentTimeMillis() - 50000));
        certGen.setNotAfter(new Date(System.currentTimeMillis() + 50000));
        certGen.setSubjectDN(new X509Principal(attr));
        certGen.setPublicKey(pubKey);
        certGen.setSignatureAlgorithm("SHA1WithRSAEncryption");

        try {
            X509Certificate cert = certGen.generateX509Certificate(privKey);

            cert.checkValidity(new Date());
            cert.verify(pubKey);
            ByteArrayInputStream bIn = new ByteArrayInputStream(cert.getEncoded());
            ASN1InputStream aIn = new ASN1InputStream(bIn);

            // Parsing the encoded bytes through the provider's CertificateFactory yields the
            // certificate object placed in the signer chain.
            java.io.ByteArrayInputStream certIn =new java.io.ByteArrayInputStream(cert.getEncoded());
            java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509","BC");

            X509Certificate cert2 = (X509Certificate)cf.generateCertificate(certIn);
            Certificate[] chain = {cert2};


            // This constructor takes the private key, so the object signs the content passed
            // through update and getEncoded returns the finished structure.
            PKCS7SignedData p7 = new PKCS7SignedData(privKey,chain,"SHA1");
            byte[] content = org.bouncycastle.util.encoders.Hex.decode("0102030405060708091011121314");

            p7.update(content,0,content.length);
            byte[] p = p7.getEncoded();
            System.out.println("p: " + new String(org.bouncycastle.util.encoders.Hex.encode(p)));

            // Built without a key, this object signs nothing itself and needs a signature supplied
            // to getEncoded.
            p7 = new PKCS7SignedData(chain,"SHA1");
            // SHA1withRSA matches the "SHA1" digest name and the RSA key, so this signature fits
            // the signer data that getEncoded embeds.
            Signature sn = Signature.getInstance("SHA1withRSA");
            sn.initSign(privKey);
            sn.update(content);
            byte[] signature = sn.sign();
            System.out.println("digest: " + new String(org.bouncycastle.util.encoders.Hex.encode(signature)));

            p = p7.getEncoded(content,signature);
            System.out.println("p2: " + new String(org.bouncycastle.util.encoders.Hex.encode(p)));


        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }

}
