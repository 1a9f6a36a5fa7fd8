/*
 * Builds DER-encoded PKCS#7 SignedData for a certificate chain whose first certificate is the
 * signer. Both constructors re-parse the chain and map the hash name to a digest identifier. Only
 * the key-taking constructor also prepares a Signature. With that Signature, update() feeds
 * content and getEncoded() signs it; otherwise the caller supplies the content and signature to
 * getEncoded(content, signature). Both paths end in encode().
 */
package org.bouncycastle.jce;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * PKCS#7 SignedData (no authenticated attributes) over a certificate chain, as test.java uses it:
 * signed here from update()d content with a private key (getEncoded(): content detached), or
 * built from content and a signature made elsewhere (getEncoded(content, signature): content
 * attached). Stands in place of BouncyCastle 1.40's class of the same name, which lacks the last two.
 */
public class PKCS7SignedData {

    /**
     * The chain in BouncyCastle's X.509 structure form. Entry 0 is taken as the signer in
     * encode().
     */
    private final X509CertificateStructure[] certs;
    private final AlgorithmIdentifier digestAlgId;
    /**
     * Set only by the key-taking constructor. After the other constructor it stays null, so only
     * getEncoded(content, signature) can be used.
     */
    private Signature sig;

    public PKCS7SignedData(PrivateKey privKey, Certificate[] certChain, String hashAlgorithm)
            throws GeneralSecurityException, IOException {
        this(certChain, hashAlgorithm);
        // The algorithm name joins the hash and the key algorithm; for example, SHA256 and an RSA
        // key give SHA256withRSA. The BC provider must be registered, or getInstance throws.
        sig = Signature.getInstance(hashAlgorithm + "with" + privKey.getAlgorithm(), "BC");
        sig.initSign(privKey);
    }

    public PKCS7SignedData(Certificate[] certChain, String hashAlgorithm)
            throws GeneralSecurityException, IOException {
        certs = new X509CertificateStructure[certChain.length];
        for (int i = 0; i < certChain.length; i++) {
            // Each certificate's DER encoding is parsed again so it can go into the certificate
            // set as it is.
            certs[i] = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(certChain[i].getEncoded()));
        }
        String oid;
        // Hash names match without regard to case, with or without the hyphen. Any other name
        // throws here, before the key-taking constructor reaches initSign.
        if (hashAlgorithm.equalsIgnoreCase("SHA1") || hashAlgorithm.equalsIgnoreCase("SHA-1")) {
            oid = "1.3.14.3.2.26";
        } else if (hashAlgorithm.equalsIgnoreCase("SHA256") || hashAlgorithm.equalsIgnoreCase("SHA-256")) {
            oid = "2.16.840.1.101.3.4.2.1";
        } else if (hashAlgorithm.equalsIgnoreCase("MD5")) {
            oid = "1.2.840.113549.2.5";
        } else {
            throw new java.security.NoSuchAlgorithmException("unknown hash algorithm: " + hashAlgorithm);
        }
        // The digest identifier carries NULL parameters, and the same identifier is used in both
        // the SignedData and the SignerInfo.
        digestAlgId = new AlgorithmIdentifier(new DERObjectIdentifier(oid), DERNull.INSTANCE);
    }

    public void update(byte[] buf, int off, int len) throws GeneralSecurityException {
        sig.update(buf, off, len);
    }

    /** The signature over the update()d content; the content itself is not carried. */
    public byte[] getEncoded() throws GeneralSecurityException, IOException {
        // sign() returns the Signature to its state just after initSign, so later update() calls
        // begin new content.
        return encode(null, sig.sign());
    }

    /** The given signature over the given content; the content is carried. */
    public byte[] getEncoded(byte[] content, byte[] signature) throws IOException {
        return encode(content, signature);
    }

    private byte[] encode(byte[] content, byte[] signature) throws IOException {
        // An empty chain makes this line throw ArrayIndexOutOfBoundsException.
        X509CertificateStructure signer = certs[0];
        // A version 1 SignerInfo names the signer by issuer and serial number. Both attribute sets
        // are null, so the signature covers the content itself. The signature algorithm is the key
        // algorithm of the signer's certificate.
        SignerInfo signerInfo = new SignerInfo(new DERInteger(1),
                new IssuerAndSerialNumber(signer.getIssuer(), signer.getSerialNumber()),
                digestAlgId, null, signer.getSubjectPublicKeyInfo().getAlgorithmId(),
                new DEROctetString(signature), null);

        ASN1EncodableVector certVec = new ASN1EncodableVector();
        for (int i = 0; i < certs.length; i++) {
            certVec.add(certs[i]);
        }
        // With null content, the inner data ContentInfo has no content, which makes the signature
        // detached.
        ContentInfo data = new ContentInfo(PKCSObjectIdentifiers.data,
                content == null ? null : new DEROctetString(content));
        // Version 1, with one digest algorithm, the whole chain as certificates, and no CRLs.
        SignedData signedData = new SignedData(new DERInteger(1), new DERSet(digestAlgId), data,
                new DERSet(certVec), null, new DERSet(signerInfo));

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // The SignedData is wrapped in an outer ContentInfo of type signedData and written out in
        // DER.
        new DEROutputStream(bOut).writeObject(new ContentInfo(PKCSObjectIdentifiers.signedData, signedData));
        return bOut.toByteArray();
    }
}
