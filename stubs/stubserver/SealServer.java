// Stand-in for the seal service: issues X.509 certificates for PKCS#10 requests and signs data with its own key.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Answers two POST routes: download reads a Base64 or PEM PKCS#10 request, checks its signature
 * with the JDK algorithm mapped from its OID, and returns a certificate for the request's key,
 * issued by a CA key made in the constructor; signData signs tobeSignedData with a second key also
 * made there. Both keys and both certificates are generated anew for each instance, so
 * certificates from one instance do not chain to another instance's CA. The issued and signed
 * lists record results for tests under the instance lock.
 */
public class SealServer extends StubHttp {
    /** PKCS#10 signature algorithm OIDs the JDK can verify */
    private static final Map<String, String> SIG_ALGS = Map.of(
            "1.2.840.113549.1.1.5", "SHA1withRSA", "1.2.840.113549.1.1.11", "SHA256withRSA",
            "1.2.840.113549.1.1.12", "SHA384withRSA", "1.2.840.113549.1.1.13", "SHA512withRSA",
            "1.2.840.10045.4.1", "SHA1withECDSA", "1.2.840.10045.4.3.2", "SHA256withECDSA",
            "1.2.840.10045.4.3.3", "SHA384withECDSA");
    private static final X509Name CA_NAME = name("Stub Seal CA", null);
    private static final AlgorithmIdentifier SHA256_RSA = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);

    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKey, signerKey;
    private final X509Certificate caCert, signerCert;
    private final List<X509Certificate> issued = new ArrayList<>();
    private final List<String> signed = new ArrayList<>();

    public SealServer() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048, random);
            caKey = g.generateKeyPair();
            signerKey = g.generateKeyPair();
            caCert = issue(CA_NAME, spki(caKey.getPublic()), true);
            signerCert = issue(name("Stub Seal Service", "seal-signer"), spki(signerKey.getPublic()), false);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void routes(HttpServer s) {
        s.createContext("/pdfseal/cert/download", on("POST", this::download));
        s.createContext("/pdfseal/shenqing/signData", on("POST", this::signData));
    }

    private void download(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        String p10 = f.get("P10"), user = f.get("userName"), ident = f.get("identNo");
        if (empty(p10) || empty(user) || empty(ident)) {
            sendJson(ex, map("code", 1001, "msg", "P10、userName、identNo 不能为空"));
            return;
        }
        try {
            CertificationRequest csr = CertificationRequest.getInstance(
                    new ASN1InputStream(Base64.getMimeDecoder().decode(p10.replaceAll("-----[A-Z0-9 ]+-----", ""))).readObject());
            CertificationRequestInfo info = csr.getCertificationRequestInfo();
            String alg = SIG_ALGS.get(csr.getSignatureAlgorithm().getObjectId().getId());
            if (alg == null) {
                sendJson(ex, map("code", 1002, "msg", "不支持的P10签名算法 " + csr.getSignatureAlgorithm().getObjectId().getId()));
                return;
            }
            PublicKey key = KeyFactory.getInstance(alg.endsWith("RSA") ? "RSA" : "EC")
                    .generatePublic(new X509EncodedKeySpec(info.getSubjectPublicKeyInfo().getDEREncoded()));
            Signature v = Signature.getInstance(alg);
            v.initVerify(key);
            v.update(info.getDEREncoded());
            if (!v.verify(csr.getSignature().getBytes())) {
                sendJson(ex, map("code", 1003, "msg", "P10签名验证失败"));
                return;
            }
            X509Certificate cert = issue(name(user, ident), info.getSubjectPublicKeyInfo(), false);
            synchronized (this) {
                issued.add(cert);
            }
            sendJson(ex, map("code", 1000, "msg", "成功",
                    "data", map("signature_cert", Base64.getEncoder().encodeToString(cert.getEncoded()))));
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            sendJson(ex, map("code", 1004, "msg", "P10无效: " + e.getMessage()));
        }
    }

    private void signData(HttpExchange ex) throws IOException {
        String data = form(ex).get("tobeSignedData");
        if (empty(data)) {
            // An empty tobeSignedData gets a 200 reply that carries only msg, with no code or
            // signature field.
            sendJson(ex, map("msg", "tobeSignedData 不能为空"));
            return;
        }
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(signerKey.getPrivate());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            String sig = Base64.getEncoder().encodeToString(s.sign());
            synchronized (this) {
                signed.add(data);
            }
            sendJson(ex, map("signature", sig, "certificate", Base64.getEncoder().encodeToString(signerCert.getEncoded()),
                    "serial", signerCert.getSerialNumber().toString(16)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A v3 certificate for the key, issued (SHA256withRSA) by the CA key, valid from a minute ago for a year. */
    private X509Certificate issue(X509Name subject, SubjectPublicKeyInfo key, boolean ca) throws GeneralSecurityException, IOException {
        V3TBSCertificateGenerator t = new V3TBSCertificateGenerator();
        // 63 random bits plus one gives a serial from 1 to 2^63, so it is never zero or negative.
        t.setSerialNumber(new DERInteger(new BigInteger(63, random).add(BigInteger.ONE)));
        t.setSignature(SHA256_RSA);
        t.setIssuer(CA_NAME);
        long now = System.currentTimeMillis();
        t.setStartDate(new Time(new Date(now - 60_000)));
        t.setEndDate(new Time(new Date(now + 365L * 24 * 3600 * 1000)));
        t.setSubject(subject);
        t.setSubjectPublicKeyInfo(key);
        Vector<Object> oids = new Vector<>(), values = new Vector<>();
        oids.add(X509Extensions.BasicConstraints);
        values.add(new X509Extension(ca, new DEROctetString(new BasicConstraints(ca))));
        t.setExtensions(new X509Extensions(oids, values));
        byte[] tbs = t.generateTBSCertificate().getDEREncoded();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(caKey.getPrivate());
        s.update(tbs);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1InputStream(tbs).readObject());
        v.add(SHA256_RSA);
        v.add(new DERBitString(s.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getDEREncoded()));
    }

    private static SubjectPublicKeyInfo spki(PublicKey k) throws IOException {
        return SubjectPublicKeyInfo.getInstance(new ASN1InputStream(k.getEncoded()).readObject());
    }

    /** O=Stub Seal Service, OU=&lt;ident&gt; (the holder's ID number), CN=&lt;cn&gt; */
    private static X509Name name(String cn, String ident) {
        Vector<Object> oids = new Vector<>(), values = new Vector<>();
        oids.add(X509Name.O);
        values.add("Stub Seal Service");
        if (ident != null) {
            oids.add(X509Name.OU);
            values.add(ident);
        }
        oids.add(X509Name.CN);
        values.add(cn);
        return new X509Name(oids, values);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- for tests ----

    public X509Certificate caCertificate() {
        return caCert;
    }

    /** the certificate of the key signData signs with (issued by the CA) */
    public X509Certificate signerCertificate() {
        return signerCert;
    }

    public synchronized List<X509Certificate> issued() {
        return new ArrayList<>(issued);
    }

    /** the tobeSignedData values signed so far */
    public synchronized List<String> signedData() {
        return new ArrayList<>(signed);
    }
}
