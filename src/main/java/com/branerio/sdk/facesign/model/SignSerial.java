/*
 * Carries a signing certificate reference, two status-like ints, a certificate type string and a
 * list of per-file hash entries, using the keys shown in the sample comment. The outer class and
 * its nested entry class both implement Serializable, so the whole object can go through Java
 * serialization, provided the list implementation is also serializable. Accessors store and return
 * values as given, with no copying or checks.
 */
package com.branerio.sdk.facesign.model;

import java.io.Serializable;
import java.util.List;

public class SignSerial implements Serializable {


    /**
     * protocolStatus : 0
     * signCertId : 0
     * signCertUuid : string
     * fileSignHashTransferList : [{"hash":"string","id":0}]
     */

    private int protocolStatus;
    /**
     * This int id is stored next to the string signCertUuid, and neither value is derived from the
     * other.
     */
    private int signCertId;
    private String signCertUuid;
    private List<FileSignHashTransferListBean> fileSignHashTransferList;

    private int result;
    private int docVersion;

    private String certType;

    public int getProtocolStatus() {
        return protocolStatus;
    }

    public void setProtocolStatus(int protocolStatus) {
        this.protocolStatus = protocolStatus;
    }

    public int getSignCertId() {
        return signCertId;
    }

    public void setSignCertId(int signCertId) {
        this.signCertId = signCertId;
    }

    public String getSignCertUuid() {
        return signCertUuid;
    }

    public void setSignCertUuid(String signCertUuid) {
        this.signCertUuid = signCertUuid;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to or removes from it
     * changes this object. The value is null until the setter is called.
     */
    public List<FileSignHashTransferListBean> getFileSignHashTransferList() {
        return fileSignHashTransferList;
    }

    public void setFileSignHashTransferList(List<FileSignHashTransferListBean> fileSignHashTransferList) {
        this.fileSignHashTransferList = fileSignHashTransferList;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getDocVersion() {
        return docVersion;
    }

    public void setDocVersion(int docVersion) {
        this.docVersion = docVersion;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    /**
     * Prints the list through its own toString, which calls each entry's toString below. A null
     * list prints as the word null.
     */
    @Override
    public String toString() {
        return "SignSerial{" +
                "protocolStatus=" + protocolStatus +
                ", signCertId=" + signCertId +
                ", signCertUuid='" + signCertUuid + '\'' +
                ", fileSignHashTransferList=" + fileSignHashTransferList +
                '}';
    }

    /**
     * A static nested class, so entries can be created and deserialized without an outer instance.
     * It must stay Serializable, because serializing the outer object also writes every entry in
     * the list.
     */
    public static class FileSignHashTransferListBean implements Serializable{
        /**
         * hash : string
         * id : 0
         */

        private String hash;
        /**
         * This entry id is a long, unlike the outer int signCertId, so values above the int range
         * can be stored here.
         */
        private long id;

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "FileSignHashTransferListBean{" +
                    "hash='" + hash + '\'' +
                    ", id=" + id +
                    '}';
        }
    }
}
