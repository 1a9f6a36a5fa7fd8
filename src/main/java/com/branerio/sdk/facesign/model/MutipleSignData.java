/*
 * Holds the data for a multi-file signing task in three nested levels. The outer object carries
 * authorisation settings and protocol status, ManyFileSignInfoBean carries task-wide details, and
 * its list of FileDetailTransfersBean entries carries one entry per file. All three are plain
 * mutable beans with no logic or validation: every getter returns the stored value or reference,
 * and every setter overwrites it. Unset object fields stay null and unset numeric fields stay 0,
 * so readers must check each level for null before walking down to the file list.
 */
package com.branerio.sdk.facesign.model;

import java.util.List;

public class MutipleSignData {

    /**
     * Null until setManyFileSignInfo is called; nothing here creates the nested bean, so callers
     * reaching into it must check for null first.
     */
    private ManyFileSignInfoBean manyFileSignInfo;
    private String currentAuthLevel;//当前用户的认证等级
    private String authLevel;//协议允许的认证等级
    /**
     * Kept as a String rather than a boolean, so whatever reads it has to compare text values; no
     * parsing happens here.
     */
    private String underCurrentLevel;//是否允许下级人员签署
    /**
     * Defaults to 0 when never set, which cannot be told apart from a status actually set to 0.
     */
    private int protocolStatus;//协议状态
    /**
     * One String, not a collection; this class does no splitting or parsing of it.
     */
    private String procedureExecuterList;

    public ManyFileSignInfoBean getManyFileSignInfo() {
        return manyFileSignInfo;
    }

    public void setManyFileSignInfo(ManyFileSignInfoBean manyFileSignInfo) {
        this.manyFileSignInfo = manyFileSignInfo;
    }

    public String getCurrentAuthLevel() {
        return currentAuthLevel;
    }

    public void setCurrentAuthLevel(String currentAuthLevel) {
        this.currentAuthLevel = currentAuthLevel;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getUnderCurrentLevel() {
        return underCurrentLevel;
    }

    public void setUnderCurrentLevel(String underCurrentLevel) {
        this.underCurrentLevel = underCurrentLevel;
    }

    public int getProtocolStatus() {
        return protocolStatus;
    }

    public void setProtocolStatus(int protocolStatus) {
        this.protocolStatus = protocolStatus;
    }

    public String getProcedureExecuterList() {
        return procedureExecuterList;
    }

    public void setProcedureExecuterList(String procedureExecuterList) {
        this.procedureExecuterList = procedureExecuterList;
    }

    /**
     * Static nested class, so instances can be created without an outer MutipleSignData and then
     * attached through setManyFileSignInfo.
     */
    public static class ManyFileSignInfoBean {

        private int id;
        private String uuid;
        private String sender;
        private int senderId;
        /**
         * createTime and createTimeStr are separate fields, as are claimTime and claimTimeStr;
         * setting one never updates the other, so a caller changing a time must set both to keep
         * them in step.
         */
        private long createTime;
        private String createTimeStr;
        private long claimTime;
        private String claimTimeStr;
        private int signStatus;
        private int signResult;
        private int taskSignStatus;
        private int taskSignResult;
        private String doer;
        private int doerId;
        /**
         * Unlike createTime and claimTime, finishTime is a String, so it cannot be compared
         * numerically with them without parsing.
         */
        private String finishTime;
        private String finishTimeStr;
        private String companyStr;
        private int signType;
        private String signTitle;
        private String fromTitle;
        /**
         * Task-level hash; each FileDetailTransfersBean carries its own signHash and signedHash,
         * and nothing here keeps this value consistent with those.
         */
        private String signHash;
        private String signCertUuid;
        private int signCertId;
        private String originalFileName;
        private String duration;//签署时长
        /**
         * Independent of duration; neither field is derived from the other here.
         */
        private String durationStr;
        private String channelStr;
        /**
         * sessionId and signPdfFiledId also appear on every FileDetailTransfersBean; the two
         * levels are set separately and may differ.
         */
        private String sessionId;
        private String signPdfFiledId;
        private String lastFileUrl;
        /**
         * Declared with a wildcard element type, so callers can read elements only as Object and
         * must cast, while setSignFileHashList accepts a list of any element type.
         */
        private List<?> signFileHashList;
        /**
         * Null until set; a null list and an empty list are both possible states and are not
         * normalised.
         */
        private List<FileDetailTransfersBean> fileDetailTransfers;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public int getSenderId() {
            return senderId;
        }

        public void setSenderId(int senderId) {
            this.senderId = senderId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public long getClaimTime() {
            return claimTime;
        }

        public void setClaimTime(long claimTime) {
            this.claimTime = claimTime;
        }

        public String getClaimTimeStr() {
            return claimTimeStr;
        }

        public void setClaimTimeStr(String claimTimeStr) {
            this.claimTimeStr = claimTimeStr;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public void setSignStatus(int signStatus) {
            this.signStatus = signStatus;
        }

        public int getSignResult() {
            return signResult;
        }

        public void setSignResult(int signResult) {
            this.signResult = signResult;
        }

        public int getTaskSignStatus() {
            return taskSignStatus;
        }

        public void setTaskSignStatus(int taskSignStatus) {
            this.taskSignStatus = taskSignStatus;
        }

        public int getTaskSignResult() {
            return taskSignResult;
        }

        public void setTaskSignResult(int taskSignResult) {
            this.taskSignResult = taskSignResult;
        }

        public String getDoer() {
            return doer;
        }

        public void setDoer(String doer) {
            this.doer = doer;
        }

        public int getDoerId() {
            return doerId;
        }

        public void setDoerId(int doerId) {
            this.doerId = doerId;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(String finishTime) {
            this.finishTime = finishTime;
        }

        public String getFinishTimeStr() {
            return finishTimeStr;
        }

        public void setFinishTimeStr(String finishTimeStr) {
            this.finishTimeStr = finishTimeStr;
        }

        public String getCompanyStr() {
            return companyStr;
        }

        public void setCompanyStr(String companyStr) {
            this.companyStr = companyStr;
        }

        public int getSignType() {
            return signType;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public String getSignTitle() {
            return signTitle;
        }

        public void setSignTitle(String signTitle) {
            this.signTitle = signTitle;
        }

        public String getSignHash() {
            return signHash;
        }

        public void setSignHash(String signHash) {
            this.signHash = signHash;
        }

        public String getSignCertUuid() {
            return signCertUuid;
        }

        public void setSignCertUuid(String signCertUuid) {
            this.signCertUuid = signCertUuid;
        }

        public int getSignCertId() {
            return signCertId;
        }

        public void setSignCertId(int signCertId) {
            this.signCertId = signCertId;
        }

        public String getOriginalFileName() {
            return originalFileName;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDurationStr() {
            return durationStr;
        }

        public void setDurationStr(String durationStr) {
            this.durationStr = durationStr;
        }

        public String getChannelStr() {
            return channelStr;
        }

        public void setChannelStr(String channelStr) {
            this.channelStr = channelStr;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getFromTitle() {
            return fromTitle;
        }

        public void setFromTitle(String fromTitle) {
            this.fromTitle = fromTitle;
        }

        public String getSignPdfFiledId() {
            return signPdfFiledId;
        }

        public void setSignPdfFiledId(String signPdfFiledId) {
            this.signPdfFiledId = signPdfFiledId;
        }

        public String getLastFileUrl() {
            return lastFileUrl;
        }

        public void setLastFileUrl(String lastFileUrl) {
            this.lastFileUrl = lastFileUrl;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned list
         * are seen by this bean.
         */
        public List<?> getSignFileHashList() {
            return signFileHashList;
        }

        public void setSignFileHashList(List<?> signFileHashList) {
            this.signFileHashList = signFileHashList;
        }

        public List<FileDetailTransfersBean> getFileDetailTransfers() {
            return fileDetailTransfers;
        }

        /**
         * Stores the caller's list reference directly, so later changes the caller makes to that
         * list show up here too.
         */
        public void setFileDetailTransfers(List<FileDetailTransfersBean> fileDetailTransfers) {
            this.fileDetailTransfers = fileDetailTransfers;
        }

        /**
         * One entry per file in the task. It holds no link back to its parent, so the enclosing
         * bean's list is the only place that ties files to a task.
         */
        public static class FileDetailTransfersBean {
            private int id;
            private String fileName;
            private String fileTitle;
            /**
             * signHash and signedHash are separate per-file values; this class neither computes
             * nor checks either one.
             */
            private String signHash;
            private String signedHash;
            /**
             * originalFileid and signPdfFiledId are plain strings here; no lookup or validation
             * happens in this class.
             */
            private String originalFileid;
            private String signPdfFiledId;
            private String pdfFilePath;
            private String sessionId;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFileTitle() {
                return fileTitle;
            }

            public void setFileTitle(String fileTitle) {
                this.fileTitle = fileTitle;
            }

            public String getSignHash() {
                return signHash;
            }

            public void setSignHash(String signHash) {
                this.signHash = signHash;
            }

            public String getSignedHash() {
                return signedHash;
            }

            public void setSignedHash(String signedHash) {
                this.signedHash = signedHash;
            }

            public String getOriginalFileid() {
                return originalFileid;
            }

            public void setOriginalFileid(String originalFileid) {
                this.originalFileid = originalFileid;
            }

            public String getSignPdfFiledId() {
                return signPdfFiledId;
            }

            public void setSignPdfFiledId(String signPdfFiledId) {
                this.signPdfFiledId = signPdfFiledId;
            }

            public String getPdfFilePath() {
                return pdfFilePath;
            }

            public void setPdfFilePath(String pdfFilePath) {
                this.pdfFilePath = pdfFilePath;
            }

            public String getSessionId() {
                return sessionId;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
            }
        }
    }
}
