// Stand-in for the CFCA SADK constants (cfca.mobile.constant.CFCAPublicConstant): the values the app passes.
package cfca.mobile.constant;

public final class CFCAPublicConstant {
    private CFCAPublicConstant() {
    }

    public enum HASH_TYPE { HASH_SM3 }

    /** PKCS#7 signed data with the content attached. */
    public enum SIGN_FORMAT { SIGN_PKCS7_A }

    public enum CERT_TYPE { CERT_SM2 }

    public enum CERT_SYS { DUAL_CERT }
}
