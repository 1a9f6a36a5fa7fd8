/*
 * Wraps a DER-encoded X.509 certificate. getInstance decodes the bytes to an ASN.1 sequence, the
 * private constructor builds the certificate structure and keeps its TBS part, and both getters
 * read from that TBS part: the subject common name and the value of one fixed extension.
 */
package org.bouncycastle.sm2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class X509Certificate {

    private X509CertificateStructure x509;
    private TBSCertificateStructure tbs;

    public static X509Certificate getInstance(byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ASN1InputStream aIn = new ASN1InputStream(in);
        // A top-level object that is not a sequence causes a ClassCastException.
        ASN1Sequence seq = (ASN1Sequence) aIn.readObject();
        aIn.close();
        return new X509Certificate(seq);
    }

    private X509Certificate(ASN1Sequence seq) {
        x509 = new X509CertificateStructure(seq);
        tbs = x509.getTBSCertificate();
    }

    public String getName() {
        // 2.5.4.3 = commonName
        DERObjectIdentifier type = new DERObjectIdentifier("2.5.4.3");
        // When the subject has several common names, only the first is returned.
        return tbs.getSubject().getValues(type).get(0).toString();
    }

    public byte[] getExtensionData() {
        DERObjectIdentifier oid = new DERObjectIdentifier("2.16.156.112548");
        // Returns the octets inside the extension's OCTET STRING value.
        ASN1OctetString data = tbs.getExtensions().getExtension(oid).getValue();
        return data.getOctets();
    }
}
