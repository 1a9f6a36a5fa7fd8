// Stand-in for the iAppSignature crypto-device SDK (PFX file, Bluetooth key, TF card): no device is present, so every signing call fails.
package com.almetix.iappsignature;

public class SignatureTask {
	public enum SignMode {
		SOF, BLE, TF
	}

	private static final SignatureTask INSTANCE = new SignatureTask();
	private SignMode mode = SignMode.SOF;

	public static SignatureTask getInstance() {
		return INSTANCE;
	}

	public void setMode(SignMode mode) {
		this.mode = mode;
	}

	public void setDebug(boolean debug) {
	}

	/** no signing device: nothing is signed */
	public byte[] sign(byte[] data) {
		throw new IllegalStateException("no " + mode + " signing device");
	}

	public byte[] getLMSignData(byte[] data, String a, String b) {
		throw new IllegalStateException("no " + mode + " signing device");
	}

	public byte[] digest(byte[] data, int length) {
		throw new IllegalStateException("no " + mode + " signing device");
	}

	public int verifyP7SignData(byte[] signed, byte[] data) {
		throw new IllegalStateException("no " + mode + " signing device");
	}

	public int getLength() {
		throw new IllegalStateException("no " + mode + " signing device");
	}

	public static String getSignatureCertficateInfo(byte[] p7) {
		throw new IllegalStateException("no signing device");
	}
}
