/*
 * Models one signing request record as a mutable bean that Android can pass between components
 * through a Parcel, and turns numeric type, status and result codes into localized display text.
 * The Parcel constructor and writeToParcel move all 35 fields in one fixed sequence, so the two
 * must always change together. getTitleByType and getStatusString are static and work only from
 * their arguments, appending resource strings to a StringBuilder through the small package-level
 * helpers. Any code combination they do not match yields an empty string rather than an error.
 */
package com.branerio.sdk.facesign.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.branerio.sdk.facesign.R;

/**
 * The public no-arg constructor lets instances be filled through setters, while the Parcel
 * constructor and CREATOR rebuild them from a Parcel.
 */
public class SignData implements Parcelable {

    /**
     * Status codes compared with the status argument of getStatusString. That method tests only 0
     * and 1 explicitly, so STATUS_DONE and any unknown value such as 7 take the same default
     * branch.
     */
    public static final int STATUS_WFORGET = 0;
    public static final int STATUS_TODO = 1;
    public static final int STATUS_DONE = 2;

    /**
     * Result codes. getStatusString checks only for RESULT_PASS, so RESULT_REJUCT or any other
     * value counts as a rejection in the branches that look at the result.
     */
    public static final int RESULT_REJUCT = 0;
    public static final int RESULT_PASS = 1;

    /**
     * Request type codes used by both static text methods. TYPE_BIND has no title in
     * getTitleByType, and TYPE_IDENTITY and TYPE_FINGERPRINT have no status text in
     * getStatusString, so those calls return an empty string.
     */
    public static final int TYPE_AFFIX = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_AUTH = 3;
    public static final int TYPE_BIND = 4;
    /**
     * These two codes lie outside the 1 to 4 range but are matched in the same switch statements
     * as the smaller ones.
     */
    public static final int TYPE_IDENTITY = 1001;
    public static final int TYPE_FINGERPRINT = 1002;

    // 签名base64
    private String signBase64;

    /**
     * The id and all time fields are long, while senderId, doerId, companyId and channelId are
     * int. The Parcel code must use the matching readLong or readInt and writeLong or writeInt for
     * each field, or later values are misread.
     */
    private long id;
    private int version;
    private long createTime;
    private long updateTime;
    private String uuid;
    private String sender;
    private int senderId;
    private long claimTime;
    /**
     * This text value is stored next to claimTime, and nothing in this class derives either one
     * from the other. The same holds for finishTimeStr and finishTime.
     */
    private String claimTimeStr;
    private int signStatus;
    private int signResult;
    private String doer;
    private int doerId;
    private long finishTime;
    private String finishTimeStr;
    private int companyId;
    private int channelId;
    private String companyStr;
    private String channelStr;

    private int signType;
    private String signTitle;
    private String signImg;
    private String signHash;
    private String fileHash;
    private String signUrl;
    private String signPdfFiledId;
    private long signTime;
    private int cbStatus;
    private long cbTime;
    private String notifyUrl;
    private String signCertUuid;
    private String originalFileName;

    //证书签名PDF文件ID
    private String signedPdfFiledId;

    //拼章图片FileId
    private String combineImageFileId;


    /**
     * Leaves every number at zero and every string null until setters fill them. A zero status
     * equals STATUS_WFORGET and a zero result equals RESULT_REJUCT.
     */
    public SignData() {
    }

    @Override
    public String toString() {
        // Concatenates the fields into one line. A null string appears as the word null inside
        // quotes, and signBase64 is printed in full, so the output can be very long.
        return "SignData{" +
                "signBase64='" + signBase64 + '\'' +
                ", id=" + id +
                ", version=" + version +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", uuid='" + uuid + '\'' +
                ", sender='" + sender + '\'' +
                ", senderId=" + senderId +
                ", claimTime=" + claimTime +
                ", claimTimeStr='" + claimTimeStr + '\'' +
                ", signStatus=" + signStatus +
                ", signResult=" + signResult +
                ", doer='" + doer + '\'' +
                ", doerId=" + doerId +
                ", finishTime=" + finishTime +
                ", finishTimeStr='" + finishTimeStr + '\'' +
                ", companyId=" + companyId +
                ", channelId=" + channelId +
                ", companyStr='" + companyStr + '\'' +
                ", channelStr='" + channelStr + '\'' +
                ", signType=" + signType +
                ", signTitle='" + signTitle + '\'' +
                ", signImg='" + signImg + '\'' +
                ", signHash='" + signHash + '\'' +
                ", fileHash='" + fileHash + '\'' +
                ", signUrl='" + signUrl + '\'' +
                ", signPdfFiledId='" + signPdfFiledId + '\'' +
                ", signTime=" + signTime +
                ", cbStatus=" + cbStatus +
                ", cbTime=" + cbTime +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", signCertUuid='" + signCertUuid + '\'' +
                ", originalFileName='" + originalFileName + '\'' +
                '}';
    }

    /**
     * Picks one localized title by switching on the type and returns it through a StringBuilder.
     * For example, TYPE_LOGIN (2) yields the login request string. TYPE_BIND (4) or any unlisted
     * code never touches the context and returns an empty string. For matched types the context
     * must be non-null because it supplies the resources.
     */
    public static String getTitleByType(Context context, int type) {
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case TYPE_AFFIX: {
                //文件盖章
                sb.append(context.getString(R.string.gdca_text_sign_request));
                break;
            }

            case TYPE_LOGIN: {
                //登录
                sb.append(context.getString(R.string.gdca_text_login_request));
                break;
            }

            case TYPE_AUTH: {
                //授权
                sb.append(context.getString(R.string.gdca_text_authorize_request));
                break;
            }

            case TYPE_IDENTITY: {
                //身份认证
                sb.append(context.getString(R.string.gdca_text_identity_request));
                break;
            }

            case TYPE_FINGERPRINT: {
                //指纹登录
                sb.append(context.getString(R.string.gdca_text_fingerprint_login));
                break;
            }


        }
        return sb.toString();
    }

    /**
     * Chooses the text first by type, then by status, and for some types by result. For example,
     * TYPE_AFFIX with status 2 and result 1 reaches the default branch and appends the signed
     * string; the same call with result 0 appends the rejected string. STATUS_WFORGET gives an
     * empty string for every type, and types outside the four cases also return empty.
     */
    public static String getStatusString(Context context, int status, int type, int resut) {

        StringBuilder sb = new StringBuilder();
        switch (type) {
            case TYPE_AFFIX: {
                //文件盖章
                switch (status) {
                    case STATUS_WFORGET: {
                        break;
                    }

                    // A pending stamping request shows the not-signed text, regardless of the
                    // result argument.
                    case STATUS_TODO: {
                        no(context, sb);
                        break;
                    }

                    default: {
                        if (resut == RESULT_PASS) {
                            finish(context, sb);
                        } else {
                            reject(context, sb);
                        }
                        break;
                    }
                }
                break;
            }

            // Login produces text only once finished. Both STATUS_WFORGET and STATUS_TODO leave
            // the builder empty, and only a later status checks the result.
            case TYPE_LOGIN: {
                //登录
                switch (status) {
                    case STATUS_WFORGET: {
                        break;
                    }

                    case STATUS_TODO: {
                        break;
                    }

                    default: {
                        if (resut == RESULT_PASS) {
                            login(context, sb);
                        } else {
                            loginReject(context, sb);
                        }
                        break;
                    }
                }
                break;
            }

            case TYPE_AUTH: {
                //授权
                switch (status) {
                    case STATUS_WFORGET: {
                        break;
                    }

                    case STATUS_TODO: {
                        sb.append(context.getString(R.string.gdca_text_not_authorize));
                        break;
                    }

                    // Authorization ignores the result argument. Any status other than 0 or 1
                    // appends the authorized string, even when the result is RESULT_REJUCT.
                    default: {
                        auth(context, sb);
                        break;
                    }
                }
                break;
            }


            // Binding writes literal Chinese text for the pending and bound cases rather than
            // resource strings, so those two texts are the same for every device language. A
            // non-pass result reuses the shared rejected resource.
            case TYPE_BIND: {
                //身份绑定
                switch (status) {
                    case STATUS_WFORGET: {
                        break;
                    }

                    case STATUS_TODO: {
                        sb.append("带绑定");
                        break;
                    }

                    default: {
                        if (resut == RESULT_PASS) {
                            sb.append("已绑定");
                        } else {
                            reject(context, sb);
                        }
                        break;
                    }
                }
                break;
            }

        }
        return sb.toString();
    }

    /**
     * Each helper below appends exactly one localized resource string to the caller's builder and
     * returns nothing, so the text builds up in the StringBuilder passed in.
     */
    static void login(Context context, StringBuilder sb) {
        sb.append(context.getString(R.string.gdca_text_logined));
    }

    static void loginReject(Context context, StringBuilder sb) {
        sb.append(context.getString(R.string.gdca_text_logined_reject));
    }

    static void reject(Context context, StringBuilder sb) {
        sb.append(context.getString(R.string.gdca_text_rejected));
    }

    static void finish(Context context, StringBuilder sb) {
        sb.append(context.getString(R.string.gdca_text_signed));
    }

    static void no(Context context, StringBuilder sb) {
        sb.append(context.getString(R.string.gdca_text_not_sign));
    }

    static void auth(Context context, StringBuilder sb) {
        sb.append(context.getString(R.string.gdca_text_authorized));
    }


    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them. A
     * Parcel carries no field names, so adding, removing or reordering a read without the matching
     * write shifts every later value into the wrong field or type.
     */
    public SignData(Parcel in) {
        sender = in.readString();
        signType = in.readInt();
        claimTime = in.readLong();
        signStatus = in.readInt();
        signTitle = in.readString();
        channelStr = in.readString();
        companyStr = in.readString();
        signHash = in.readString();
        id = in.readLong();
        signBase64 = in.readString();
        signResult = in.readInt();
        uuid = in.readString();
        signCertUuid = in.readString();
        version = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        senderId = in.readInt();
        claimTimeStr = in.readString();
        doer = in.readString();
        doerId = in.readInt();
        finishTime = in.readLong();
        finishTimeStr = in.readString();
        companyId = in.readInt();
        channelId = in.readInt();
        signImg = in.readString();
        fileHash = in.readString();
        signUrl = in.readString();
        signPdfFiledId = in.readString();
        signTime = in.readLong();
        cbStatus = in.readInt();
        cbTime = in.readLong();
        notifyUrl = in.readString();
        originalFileName = in.readString();
        signedPdfFiledId = in.readString();
        combineImageFileId = in.readString();
    }



    /**
     * Parcelable requires this public static field named CREATOR to unparcel instances. newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<SignData> CREATOR = new Creator<SignData>() {
        @Override
        public SignData createFromParcel(Parcel in) {
            return new SignData(in);
        }

        @Override
        public SignData[] newArray(int size) {
            return new SignData[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors, which holds because every field is a
     * string or a primitive.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 35 fields in the same sequence the Parcel constructor reads them. The flags
     * argument is not used because no field is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(sender);
        dest.writeInt(signType);
        dest.writeLong(claimTime);
        dest.writeInt(signStatus);
        dest.writeString(signTitle);
        dest.writeString(channelStr);
        dest.writeString(companyStr);
        dest.writeString(signHash);
        dest.writeLong(id);
        // Parcel's string methods accept null, so a null value here is read back as null.
        dest.writeString(signBase64);
        dest.writeInt(signResult);
        dest.writeString(uuid);
        dest.writeString(signCertUuid);
        dest.writeInt(version);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(senderId);
        dest.writeString(claimTimeStr);
        dest.writeString(doer);
        dest.writeInt(doerId);
        dest.writeLong(finishTime);
        dest.writeString(finishTimeStr);
        dest.writeInt(companyId);
        dest.writeInt(channelId);
        dest.writeString(signImg);
        dest.writeString(fileHash);
        dest.writeString(signUrl);
        dest.writeString(signPdfFiledId);
        dest.writeLong(signTime);
        dest.writeInt(cbStatus);
        dest.writeLong(cbTime);
        dest.writeString(notifyUrl);
        dest.writeString(originalFileName);
        dest.writeString(signedPdfFiledId);
        dest.writeString(combineImageFileId);
    }

    /**
     * The accessors below store and return values with no checks or conversion, so any int or
     * string is accepted.
     */
    public String getSignBase64() {
        return signBase64;
    }

    public void setSignBase64(String signBase64) {
        this.signBase64 = signBase64;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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

    /**
     * Any int is accepted. If this value is later passed to getStatusString as the status,
     * anything other than 0 or 1 is handled like STATUS_DONE.
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getSignResult() {
        return signResult;
    }

    public void setSignResult(int signResult) {
        this.signResult = signResult;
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

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinishTimeStr() {
        return finishTimeStr;
    }

    public void setFinishTimeStr(String finishTimeStr) {
        this.finishTimeStr = finishTimeStr;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getCompanyStr() {
        return companyStr;
    }

    public void setCompanyStr(String companyStr) {
        this.companyStr = companyStr;
    }

    public String getChannelStr() {
        return channelStr;
    }

    public void setChannelStr(String channelStr) {
        this.channelStr = channelStr;
    }

    public int getSignType() {
        return signType;
    }

    /**
     * Any int is accepted. If it is passed to the static text methods, a code they do not match
     * yields an empty string.
     */
    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getSignTitle() {
        return signTitle;
    }

    public void setSignTitle(String signTitle) {
        this.signTitle = signTitle;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    public String getSignHash() {
        return signHash;
    }

    public void setSignHash(String signHash) {
        this.signHash = signHash;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getSignPdfFiledId() {
        return signPdfFiledId;
    }

    public void setSignPdfFiledId(String signPdfFiledId) {
        this.signPdfFiledId = signPdfFiledId;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public int getCbStatus() {
        return cbStatus;
    }

    public void setCbStatus(int cbStatus) {
        this.cbStatus = cbStatus;
    }

    public long getCbTime() {
        return cbTime;
    }

    public void setCbTime(long cbTime) {
        this.cbTime = cbTime;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSignCertUuid() {
        return signCertUuid;
    }

    public void setSignCertUuid(String signCertUuid) {
        this.signCertUuid = signCertUuid;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getSignedPdfFiledId() {
        return signedPdfFiledId;
    }

    public void setSignedPdfFiledId(String signedPdfFiledId) {
        this.signedPdfFiledId = signedPdfFiledId;
    }

    public String getCombineImageFileId() {
        return combineImageFileId;
    }

    public void setCombineImageFileId(String combineImageFileId) {
        this.combineImageFileId = combineImageFileId;
    }
}
