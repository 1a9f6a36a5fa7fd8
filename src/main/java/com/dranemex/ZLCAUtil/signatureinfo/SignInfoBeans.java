/*
 * Holds a three-level result: an integer code and message at the top, then a DataBean with a
 * signature's serial, name, data and size, then a KeyinfoBean with a key serial, then an
 * OrginfoBean with an organisation name. Each level is reached through the getter of the level
 * above, and any of them is null until it is set.
 */
package com.dranemex.ZLCAUtil.signatureinfo;

public class SignInfoBeans {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is a non-static inner class, so code outside SignInfoBeans can only create one
     * through an existing instance, as outer.new DataBean(). The same holds for KeyinfoBean inside
     * DataBean and OrginfoBean inside KeyinfoBean.
     */
    public class DataBean {

        private String sign_sn;
        private String sign_name;
        private String sign_data;
        /**
         * Width and height are kept as strings, not numbers, so a caller that needs them for
         * sizing must parse them and handle a null or non-numeric value itself.
         */
        private String sign_width;
        private String sign_height;
        private KeyinfoBean keyinfo;

        public KeyinfoBean getKeyinfo() {
            return keyinfo;
        }

        public void setKeyinfo(KeyinfoBean keyinfo) {
            this.keyinfo = keyinfo;
        }

        public String getSign_data() {
            return sign_data;
        }

        public void setSign_data(String sign_data) {
            this.sign_data = sign_data;
        }

        public String getSign_height() {
            return sign_height;
        }

        public void setSign_height(String sign_height) {
            this.sign_height = sign_height;
        }

        public String getSign_name() {
            return sign_name;
        }

        public void setSign_name(String sign_name) {
            this.sign_name = sign_name;
        }

        public String getSign_sn() {
            return sign_sn;
        }

        public void setSign_sn(String sign_sn) {
            this.sign_sn = sign_sn;
        }

        public String getSign_width() {
            return sign_width;
        }

        public void setSign_width(String sign_width) {
            this.sign_width = sign_width;
        }

        public class KeyinfoBean {

            private String key_sn;
            private OrginfoBean orginfo;

            public String getKey_sn() {
                return key_sn;
            }

            public void setKey_sn(String key_sn) {
                this.key_sn = key_sn;
            }

            public OrginfoBean getOrginfo() {
                return orginfo;
            }

            public void setOrginfo(OrginfoBean orginfo) {
                this.orginfo = orginfo;
            }

            public class OrginfoBean {

                private String org_name;

                public String getOrg_name() {
                    return org_name;
                }

                public void setOrg_name(String org_name) {
                    this.org_name = org_name;
                }
            }
        }
    }
}
