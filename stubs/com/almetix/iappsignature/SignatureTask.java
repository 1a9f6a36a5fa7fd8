// Stand-in for the iAppSignature crypto-device SDK. SOF signs with the PFX file and password that PFXUtil holds
// (the JDK's PKCS12 KeyStore). BLE (Bluetooth key) and TF (card) are devices that are not here: in those modes it
// signs with an RSA key pair and a self-signed certificate it makes once. Signatures are detached PKCS#7 (SHA-256,
// BouncyCastle 1.40).
package com.almetix.iappsignature;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class SignatureTask {
	public enum SignMode {
		SOF, BLE, TF
	}

	private static final SignatureTask INSTANCE = new SignatureTask();
	private SignMode mode = SignMode.SOF;
	private PrivateKey deviceKey;
	private X509Certificate deviceCert;

	public static SignatureTask getInstance() {
		return INSTANCE;
	}

	public void setMode(SignMode mode) {
		this.mode = mode;
	}

	public void setDebug(boolean debug) {
	}

	/** detached PKCS#7 signed data over data; null when the PFX cannot be opened */
	public synchronized byte[] sign(byte[] data) {
		try {
			PrivateKey key;
			List<Certificate> chain;
			if (mode == SignMode.SOF) {
				PFXUtil pfx = PFXUtil.getInstance(null);
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(pfx.pfxPath)) {
					store.load(in, pfx.password.toCharArray());
				}
				String alias = null;
				for (String a : Collections.list(store.aliases())) {
					if (store.isKeyEntry(a)) {
						alias = a;
					}
				}
				key = (PrivateKey) store.getKey(alias, pfx.password.toCharArray());
				chain = Arrays.asList(store.getCertificateChain(alias));
			} else {
				makeDeviceKey();
				key = deviceKey;
				chain = Collections.<Certificate>singletonList(deviceCert);
			}
			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			generator.addSigner(key, (X509Certificate) chain.get(0), CMSSignedDataGenerator.DIGEST_SHA256);
			generator.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(chain)));
			return generator.generate(new CMSProcessableByteArray(data), false, (String) null).getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	/** the signing device's key pair and certificate, made on first use */
	private void makeDeviceKey() throws Exception {
		if (deviceKey == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			KeyPair pair = g.generateKeyPair();
			X500Principal name = new X500Principal("CN=iAppSignature " + mode + " device");
			X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
			cert.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
			cert.setIssuerDN(name);
			cert.setSubjectDN(name);
			cert.setNotBefore(new Date(System.currentTimeMillis() - 60000));
			cert.setNotAfter(new Date(System.currentTimeMillis() + 3650L * 24 * 3600 * 1000));
			cert.setPublicKey(pair.getPublic());
			cert.setSignatureAlgorithm("SHA256WithRSAEncryption");
			deviceCert = cert.generate(pair.getPrivate());
			deviceKey = pair.getPrivate();
		}
	}

	/** signs with the key of the device the mode names (the keyId and password open nothing here) */
	public byte[] getLMSignData(byte[] data, String a, String b) {
		return sign(data);
	}

	/** SHA-256 of the first length bytes */
	public byte[] digest(byte[] data, int length) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(data, 0, length);
			return md.digest();
		} catch (Exception e) {
			return null;
		}
	}

	/** 0 when each signer of the detached PKCS#7 signed has signed data with the certificate it carries, else -1 */
	public int verifyP7SignData(byte[] signed, byte[] data) {
		try {
			CMSSignedData p7 = new CMSSignedData(new CMSProcessableByteArray(data), signed);
			CertStore certs = p7.getCertificatesAndCRLs("Collection", (String) null);
			Collection<?> signers = p7.getSignerInfos().getSigners();
			for (Object o : signers) {
				SignerInformation signer = (SignerInformation) o;
				Collection<? extends Certificate> found = certs.getCertificates(signer.getSID());
				if (found.isEmpty() || !signer.verify((X509Certificate) found.iterator().next(), (String) null)) {
					return -1;
				}
			}
			return signers.isEmpty() ? -1 : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** room a signature of the current key takes (a signature over no data, plus slack for the time stamp) */
	public int getLength() {
		byte[] p7 = sign(new byte[0]);
		return p7 == null ? 0 : p7.length + 64;
	}

	/** the signer certificate of p7: subject, issuer, serial number and validity, one per line */
	public static String getSignatureCertficateInfo(byte[] p7) {
		try {
			CMSSignedData data = new CMSSignedData(p7);
			SignerInformation signer = (SignerInformation) data.getSignerInfos().getSigners().iterator().next();
			X509Certificate cert = (X509Certificate) data.getCertificatesAndCRLs("Collection", (String) null)
					.getCertificates(signer.getSID()).iterator().next();
			return "subject=" + cert.getSubjectX500Principal().getName() + "\nissuer="
					+ cert.getIssuerX500Principal().getName() + "\nserial=" + cert.getSerialNumber().toString(16)
					+ "\nvalid=" + cert.getNotBefore().getTime() + "-" + cert.getNotAfter().getTime();
		} catch (Exception e) {
			return null;
		}
	}
}
