// Stand-in for the CFCA mobile SADK (cfca.mobile.scap.SCAP): a small certificate store in the app's files dir.
package cfca.mobile.scap;

import android.content.Context;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.PKCS10CertificationRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Keys and certificates live in files/cfca: "<id>.key" is a private key sealed with the user's
 * password (PBKDF2 + AES-GCM), "<id>.cer" the DER certificate issued for it, where id is the
 * SHA-256 of the public key. SM2/SM3 are not available (BouncyCastle 1.40 and the JDK have
 * neither), so EC P-256 keys with SHA-256 stand in for CERT_SM2 and HASH_SM3; a DUAL_CERT
 * request makes the signing key only (the encryption key pair is the CA's to make).
 */
public class SCAP {
    private static final long ERR_PARAM = 0x1001;
    private static final long ERR_NO_KEY = 0x1002;
    private static final long ERR_PASSWORD = 0x1003;
    private static final long ERR_CRYPTO = 0x1004;
    private static final long ERR_STORE = 0x1005;
    private static SCAP instance;
    private final File dir;

    private SCAP(File dir) {
        this.dir = dir;
    }

    public static synchronized SCAP getInstance(Context context) {
        if (instance == null) {
            instance = new SCAP(new File(context.getFilesDir(), "cfca"));
        }
        return instance;
    }

    /** Makes a key pair sealed with pwd and returns the base64 PKCS#10 request for it. */
    public String generateCertReq(CFCAPublicConstant.CERT_TYPE certType, String pwd,
                                  CFCAPublicConstant.CERT_SYS certSys) throws CodeException {
        if (pwd == null || pwd.isEmpty()) {
            throw new CodeException(ERR_PARAM, "empty password");
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair keyPair = generator.generateKeyPair();
            PKCS10CertificationRequest p10 = new PKCS10CertificationRequest("SHA256withECDSA",
                    new X500Principal("CN=SADK"), keyPair.getPublic(), null, keyPair.getPrivate(), null);
            write(new File(dir, keyId(keyPair.getPublic()) + ".key"), seal(pwd, keyPair.getPrivate().getEncoded()));
            return Base64.getEncoder().encodeToString(p10.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new CodeException(ERR_CRYPTO, e.getMessage(), e);
        }
    }

    /** Stores a base64 (or PEM) certificate issued for a key made by generateCertReq. */
    public void importCertificate(String certificate) throws CodeException {
        X509Certificate cert;
        try {
            String b64 = certificate.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new CodeException(ERR_PARAM, "not a certificate: " + e.getMessage(), e);
        }
        String id = keyId(cert.getPublicKey());
        if (!new File(dir, id + ".key").isFile()) {
            throw new CodeException(ERR_NO_KEY, "no key for this certificate");
        }
        try {
            write(new File(dir, id + ".cer"), cert.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new CodeException(ERR_CRYPTO, e.getMessage(), e);
        }
    }

    public List<CFCACertificate> getCertificates() {
        List<CFCACertificate> list = new ArrayList<>();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".cer"));
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                list.add(new CFCACertificate((X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(f.toPath())))));
            } catch (GeneralSecurityException | IOException e) {
                // an unreadable file is no certificate
            }
        }
        return list;
    }

    /** Signs data with the certificate's key (opened with pwd): base64 PKCS#7 signed data, content attached. */
    public String signMessage(String pwd, byte[] data, CFCAPublicConstant.HASH_TYPE hashType,
                              CFCAPublicConstant.SIGN_FORMAT signFormat, CFCACertificate certificate)
            throws CodeException {
        if (pwd == null || data == null || certificate == null) {
            throw new CodeException(ERR_PARAM, "missing password, data or certificate");
        }
        File keyFile = new File(dir, keyId(certificate.cert.getPublicKey()) + ".key");
        byte[] sealed;
        try {
            sealed = Files.readAllBytes(keyFile.toPath());
        } catch (IOException e) {
            throw new CodeException(ERR_NO_KEY, "no key for this certificate", e);
        }
        try {
            PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(open(pwd, sealed)));
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSigner(key, certificate.cert, CMSSignedDataGenerator.DIGEST_SHA256);
            generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(Collections.singletonList(certificate.cert))));
            byte[] signed = generator.generate(new CMSProcessableByteArray(data), true, (String) null).getEncoded();
            return Base64.getEncoder().encodeToString(signed);
        } catch (AEADBadTagException e) {
            throw new CodeException(ERR_PASSWORD, "wrong password", e);
        } catch (Exception e) {
            throw new CodeException(ERR_CRYPTO, e.getMessage(), e);
        }
    }

    private static String keyId(PublicKey key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getEncoded())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** salt(16) | iv(12) | AES-GCM(key from PBKDF2(pwd, salt), plain). */
    private static byte[] seal(String pwd, byte[] plain) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, passwordKey(pwd, salt), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(plain);
        byte[] out = new byte[28 + body.length];
        System.arraycopy(salt, 0, out, 0, 16);
        System.arraycopy(iv, 0, out, 16, 12);
        System.arraycopy(body, 0, out, 28, body.length);
        return out;
    }

    private static byte[] open(String pwd, byte[] sealed) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, passwordKey(pwd, Arrays.copyOfRange(sealed, 0, 16)),
                new GCMParameterSpec(128, sealed, 16, 12));
        return cipher.doFinal(sealed, 28, sealed.length - 28);
    }

    private static SecretKeySpec passwordKey(String pwd, byte[] salt) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private void write(File file, byte[] bytes) throws CodeException {
        try {
            dir.mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new CodeException(ERR_STORE, e.getMessage(), e);
        }
    }
}
