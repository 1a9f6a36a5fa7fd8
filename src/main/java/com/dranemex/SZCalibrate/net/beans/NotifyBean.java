/*
 * Holds a notification's message_type_id and a nested ExtrasBean of five string fields. Callers
 * read the outer bean, then its extras. Of all the getters, only getFile_Type turns a missing
 * value into an empty string; the rest may return null.
 */
package com.dranemex.SZCalibrate.net.beans;

public class NotifyBean {

    private ExtrasBean extras;
    private String message_type_id;

    public ExtrasBean getExtras() {
        return extras;
    }

    public void setExtras(ExtrasBean extras) {
        this.extras = extras;
    }

    public String getMessage_type_id() {
        return message_type_id;
    }

    public void setMessage_type_id(String message_type_id) {
        this.message_type_id = message_type_id;
    }

    /**
     * Each field name keeps its underscored, capitalised form, and each field has its own accessor
     * pair.
     */
    public static class ExtrasBean {

        private String File_Type;
        private String Sign_Report_ID;
        private String BidProj_Guid;
        private String Sign_Record_Guid;
        private String User_Guid;

        public String getFile_Type() {
            // A null File_Type comes back as "", so callers can compare it without a null check.
            return File_Type == null ?"" :File_Type;
        }

        public void setFile_Type(String file_Type) {
            File_Type = file_Type;
        }

        public String getSign_Report_ID() {
            return Sign_Report_ID;
        }

        public void setSign_Report_ID(String sign_Report_ID) {
            Sign_Report_ID = sign_Report_ID;
        }

        public String getBidProj_Guid() {
            return BidProj_Guid;
        }

        public void setBidProj_Guid(String bidProj_Guid) {
            BidProj_Guid = bidProj_Guid;
        }

        public String getSign_Record_Guid() {
            return Sign_Record_Guid;
        }

        public void setSign_Record_Guid(String sign_Record_Guid) {
            Sign_Record_Guid = sign_Record_Guid;
        }

        public String getUser_Guid() {
            return User_Guid;
        }

        public void setUser_Guid(String user_Guid) {
            User_Guid = user_Guid;
        }
    }
}
