// Stand-in for the CFCA SADK certificate (cfca.mobile.scap.CFCACertificate): an X.509 certificate in the store.
package cfca.mobile.scap;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

public class CFCACertificate {
    final X509Certificate cert;

    CFCACertificate(X509Certificate cert) {
        this.cert = cert;
    }

    /** RFC 2253 form, e.g. "CN=name,OU=idNo,O=org,C=CN". */
    public String getSubjectDN() {
        return cert.getSubjectX500Principal().getName();
    }

    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    /** Hexadecimal serial number. */
    public String getSerialNumber() {
        return cert.getSerialNumber().toString(16);
    }

    /** Base64 of the DER certificate. */
    public String getCertEncode() {
        try {
            return Base64.getEncoder().encodeToString(cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
