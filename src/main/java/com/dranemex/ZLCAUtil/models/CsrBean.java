/*
 * Holds a vendor type code and a nested DataBean with three string fields, one for each
 * vendor-specific value. The int type code defaults to 0 until setCa_type is called. DataBean is a
 * non-static inner class, so each instance is tied to an enclosing CsrBean.
 */
package com.dranemex.ZLCAUtil.models;

public class CsrBean {

    private int firmType;
    private DataBean data;

    /**
     * Reads the firmType field despite the accessor name; getCa_type and setCa_type are the only
     * way to reach that field.
     */
    public int getCa_type() {
        return firmType;
    }

    public void setCa_type(int firmType) {
        this.firmType = firmType;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because the class is non-static, creating one needs an outer instance, e.g. csrBean.new
     * DataBean().
     */
    public class DataBean {

        private String tianwei_csr;
        private String huace_sign;
        private String huade_code;

        public String getTianwei_csr() {
            return tianwei_csr;
        }

        public void setTianwei_csr(String tianwei_csr) {
            this.tianwei_csr = tianwei_csr;
        }

        public String getHuace_sign() {
            return huace_sign;
        }

        public void setHuace_sign(String huace_sign) {
            this.huace_sign = huace_sign;
        }

        public String getHuade_code() {
            return huade_code;
        }

        public void setHuade_code(String huade_code) {
            this.huade_code = huade_code;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "tianwei_csr='" + tianwei_csr + '\'' +
                    ", huace_sign='" + huace_sign + '\'' +
                    ", huade_code='" + huade_code + '\'' +
                    '}';
        }
    }
}
