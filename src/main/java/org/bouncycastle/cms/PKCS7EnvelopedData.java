/*
 * Parses a CMS/PKCS#7 enveloped-data ContentInfo once, in the ContentInfo constructor, and caches
 * what callers read back: the content-encryption algorithm identifier, the encrypted content, a
 * RecipientInformationStore of the recognised recipient infos, and a list of key-transport
 * recipient summaries. The byte-array and stream constructors only decode a ContentInfo and
 * delegate. Accessors derive the cipher name and parameters from the cached algorithm identifier
 * through CMSEnvelopedHelper. Nothing is reassigned after construction.
 */
package org.bouncycastle.cms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KEKRecipientInfo;
import org.bouncycastle.asn1.cms.KeyAgreeRecipientInfo;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.PasswordRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class PKCS7EnvelopedData {
    ContentInfo contentInfo;
    RecipientInformationStore recipientInfoStore;
    private AlgorithmIdentifier encAlg;
    private ASN1Set unprotectedAttributes;
    private List<RecipientData> recipientDatas;
    private AlgorithmIdentifier _encAlg;
    private ASN1OctetString encContent;

    public PKCS7EnvelopedData(byte[] envelopedData) throws CMSException {
        this(CMSUtils.readContentInfo(envelopedData));
    }

    public PKCS7EnvelopedData(InputStream envelopedData) throws CMSException {
        this(CMSUtils.readContentInfo(envelopedData));
    }

    /**
     * Each recipient information object gets its own ByteArrayInputStream over the encrypted
     * content, so reading one stream does not move another's position.
     */
    public PKCS7EnvelopedData(ContentInfo contentInfo) throws CMSException {
        this.contentInfo = contentInfo;

        EnvelopedData envData = EnvelopedData.getInstance(contentInfo.getContent());

        EncryptedContentInfo encryptedContentInfo = envData.getEncryptedContentInfo();

        _encAlg = encryptedContentInfo.getContentEncryptionAlgorithm();
        encContent = encryptedContentInfo.getEncryptedContent();

        ASN1Set s = envData.getRecipientInfos();

        List<RecipientInformation> infos = new ArrayList<RecipientInformation>();
        recipientDatas = new ArrayList<RecipientData>();
        // Recipient info kinds other than the four tested are skipped. Only key-transport entries
        // also yield a RecipientData, so with one key-transport and one KEK recipient the store
        // holds 2 entries while getRecipientInfos holds 1.
        for (int i = 0; i != s.size(); i++) {
            RecipientInfo info = RecipientInfo.getInstance(s.getObjectAt(i));

            DEREncodable obj = info.getInfo();

            if (obj instanceof KeyTransRecipientInfo) {
                KeyTransRecipientInfo ktrid = (KeyTransRecipientInfo) obj;
                RecipientData recipientData = new RecipientData(ktrid);
                recipientDatas.add(recipientData);
                infos.add(new KeyTransRecipientInformation(ktrid, _encAlg,
                        new ByteArrayInputStream(encryptedContentInfo.getEncryptedContent().getOctets())));
            } else if (obj instanceof KEKRecipientInfo) {
                infos.add(new KEKRecipientInformation((KEKRecipientInfo) obj, _encAlg,
                        new ByteArrayInputStream(encryptedContentInfo.getEncryptedContent().getOctets())));
            } else if (obj instanceof KeyAgreeRecipientInfo) {
                infos.add(new KeyAgreeRecipientInformation((KeyAgreeRecipientInfo) obj, _encAlg,
                        new ByteArrayInputStream(encryptedContentInfo.getEncryptedContent().getOctets())));
            } else if (obj instanceof PasswordRecipientInfo) {
                infos.add(new PasswordRecipientInformation((PasswordRecipientInfo) obj, this._encAlg,
                        new ByteArrayInputStream(encryptedContentInfo.getEncryptedContent().getOctets())));
            }
        }
        // Read from the same EncryptedContentInfo as _encAlg, so both hold the same identifier;
        // the getters below use this field.
        this.encAlg = envData.getEncryptedContentInfo().getContentEncryptionAlgorithm();
        this.recipientInfoStore = new RecipientInformationStore(infos);
        // May be null when the structure carries no unprotected attributes;
        // getUnprotectedAttributes passes that null on.
        this.unprotectedAttributes = envData.getUnprotectedAttrs();
    }

    /**
     * Returns the DER encoding of obj, or null when obj is null.
     */
    private byte[] encodeObj(DEREncodable obj) throws IOException {
        if (obj != null) {
            return obj.getDERObject().getEncoded();
        }
        return null;
    }

    public String getEncryptionAlgOID() {
        return encAlg.getObjectId().getId();
    }

    public String getEncryptionAlg() {
        return CMSEnvelopedHelper.INSTANCE.getSymmetricCipherName(getEncryptionAlgOID());
    }

    public byte[] getEncryptionAlgParams() {
        DEREncodable params = encAlg.getParameters();
        // Wrapping the parameters in a DEROctetString DER-encodes them, so the returned octets are
        // that encoding.
        return new DEROctetString(params).getOctets();
    }

    public AlgorithmParameters getEncryptionAlgorithmParameters()
            throws CMSException, NoSuchProviderException {
        // Asks the helper for parameters from the provider named "BC", which throws
        // NoSuchProviderException if that provider is not registered.
        return CMSEnvelopedHelper.INSTANCE.getEncryptionAlgorithmParameters(getEncryptionAlgOID(), getEncryptionAlgParams(), "BC");

    }

    public List<RecipientData> getRecipientInfos() {
        // Returns the list held by this object, so changes made by a caller are seen here.
        return recipientDatas;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public AttributeTable getUnprotectedAttributes() {
        if (unprotectedAttributes == null) {
            return null;
        }
        // Builds a new AttributeTable from the stored set on every call.
        return new AttributeTable(unprotectedAttributes);
    }

    public byte[] getEncoded() throws IOException {
        // Encodes the ContentInfo this object was built from.
        return contentInfo.getEncoded();
    }


    public byte[] getCiphertext() {
        return this.encContent.getOctets();
    }

    /**
     * Summarises one key-transport recipient by the serial number in its IssuerAndSerialNumber
     * identifier and its encrypted key.
     */
    public class RecipientData {
        ASN1OctetString encryptedKey;
        BigInteger serialNumber;

        public RecipientData(KeyTransRecipientInfo info) {
            RecipientIdentifier id = info.getRecipientIdentifier();
            this.encryptedKey = info.getEncryptedKey();
            this.serialNumber = IssuerAndSerialNumber.getInstance(id.getId()).getSerialNumber().getValue();
        }

        public String getSerialNumber() {
            // Lowercase hex with no leading zeros, e.g. 255 gives "ff"; a negative value gets a
            // leading "-".
            return serialNumber.toString(16);
        }

        public byte[] getEncryptedKey() {
            return encryptedKey.getOctets();
        }
    }
}
