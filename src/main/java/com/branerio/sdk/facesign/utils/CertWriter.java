/*
 * Key pairs are made off the calling thread by start, sealed with AES-GCM under a PBKDF2 key
 * derived from the PIN, and parked in pending. saveCert moves the whole pending directory under
 * the server's uuid, while saveCertByKey swaps only key and alg into an existing one. installCert
 * then adds cert and crypt. sign, verifyPin and changePin all open the key through readKey, so a
 * wrong PIN shows up as a failed GCM tag check. start posts its callbacks to the main looper;
 * changePin calls them on the caller's thread.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local key and certificate store. Each certificate lives in files/gdca/&lt;uuid&gt;/: "key" (the
 * private key, encrypted with a key derived from the PIN), "alg", "cert" (the issued signing
 * certificate) and "crypt" (the encryption key envelope from the server). A key pair made by
 * start() waits in "pending" until the server's uuid is known (saveCert / saveCertByKey).
 */
public class CertWriter {
    private static final String ROOT = "gdca";
    /**
     * pending sits next to the uuid directories, and start clears it first, so at most one unbound
     * key pair exists at a time.
     */
    private static final String PENDING = "pending";

    /** Both spellings the PIN screens use; the writer fires both names of a pair. */
    public abstract static class CertWriterCallback {
        public void onComplete(String uuid, String signCertBase64) {
        }

        public void onFailed(String err) {
        }

        public void onResult(String result, String extra) {
        }

        public void onFailure(String message) {
        }
    }

    private final CertWriterCallback callback;
    /**
     * Created on the main looper, so the results of start arrive on the main thread whatever
     * thread called it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CertWriter() {
        this(null);
    }

    public CertWriter(CertWriterCallback callback) {
        this.callback = callback;
    }

    /**
     * Stays null until init runs.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Other methods create directories only in start (pending.mkdirs) and saveCertByKey
        // (target.mkdirs).
        root(context).mkdirs();
    }

    /** The application context given to init, for calls that carry none. */
    public static Context getContext() {
        return appContext;
    }

    private static File root(Context context) {
        return new File(context.getFilesDir(), ROOT);
    }

    private static File dir(Context context, String uuid) {
        return new File(root(context), uuid);
    }

    public static boolean certExists(Context context, String uuid) {
        if (StringUtils.isEmpty(uuid)) {
            return false;
        }
        // Only the sealed key file is checked; a certificate whose cert was never installed still
        // counts as existing.
        return new File(dir(context, uuid), "key").exists();
    }

    /** Binds the key pair just made to the uuid the server gave the new certificate. */
    public static boolean saveCert(Context context, String uuid) {
        File pending = new File(root(context), PENDING);
        if (StringUtils.isEmpty(uuid) || !new File(pending, "key").exists()) {
            return false;
        }
        File target = dir(context, uuid);
        // The old uuid directory is emptied and removed first, so the rename gets a free name.
        deleteDir(target);
        return pending.renameTo(target);
    }

    /** Replaces the key of an installed certificate with the key pair just made, keeping its files. */
    public static boolean saveCertByKey(Context context, String uuid) {
        File pending = new File(root(context), PENDING);
        if (StringUtils.isEmpty(uuid) || !new File(pending, "key").exists()) {
            return false;
        }
        File target = dir(context, uuid);
        target.mkdirs();
        boolean ok = true;
        // key and alg are replaced; cert and crypt in the target stay.
        for (String name : new String[]{"key", "alg"}) {
            File to = new File(target, name);
            to.delete();
            // &= lets the second rename run even if the first failed.
            ok &= new File(pending, name).renameTo(to);
        }
        // pending is removed whatever the renames returned.
        deleteDir(pending);
        return ok;
    }

    /** Stores the issued certificate and the encryption key envelope for uuid. */
    public static boolean installCert(Context context, String uuid, String signCert, String cryptPrivKey) {
        File d = dir(context, uuid);
        // The key must already be bound to uuid. A null cryptPrivKey leaves any existing crypt
        // file unchanged.
        if (StringUtils.isEmpty(signCert) || !new File(d, "key").exists()) {
            return false;
        }
        try {
            Files.write(new File(d, "cert").toPath(), signCert.getBytes(StandardCharsets.UTF_8));
            if (cryptPrivKey != null) {
                Files.write(new File(d, "crypt").toPath(), cryptPrivKey.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes a key pair (RSA for certType 0, EC otherwise), kept under the PIN until the server answers. */
    public void start(final Context context, final String pin, final int certType) {
        new Thread(() -> {
            String uuid = "";
            String request = "";
            String error = null;
            try {
                // certType 0 gives RSA 2048; any other value gives EC on the P-256 curve.
                String alg = certType == 0 ? "RSA" : "EC";
                KeyPairGenerator generator = KeyPairGenerator.getInstance(alg);
                if (certType == 0) {
                    generator.initialize(2048);
                } else {
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                }
                KeyPair pair = generator.generateKeyPair();
                File pending = new File(root(context), PENDING);
                // Clears a leftover pending pair before the new one is written.
                deleteDir(pending);
                pending.mkdirs();
                writeKey(pending, alg, pair.getPrivate().getEncoded(), pin);
                // A locally generated random uuid, unrelated to the server uuid that saveCert
                // later binds.
                uuid = UUID.randomUUID().toString();
                // The public key as Base64 of its X.509 SubjectPublicKeyInfo encoding, without
                // line breaks.
                request = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
            } catch (Exception e) {
                error = e.getMessage();
            }
            // Effectively-final copies for the posted lambda; after an exception uuid and request
            // stay "".
            final String u = uuid, r = request, err = error;
            handler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (err != null) {
                    callback.onFailed(err);
                    callback.onFailure(err);
                }
                callback.onComplete(u, r);
                callback.onResult(u, r);
            });
        }).start();
    }

    public boolean verifyPin(Context context, String uuid, String pin) {
        try {
            // Any exception gives false: a wrong PIN, which fails the GCM tag, but also a missing
            // key or alg file.
            readKey(dir(context, uuid), pin);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Re-encrypts the key of uuid under the new PIN; the callback gets the uuid, or "" on failure. */
    public void changePin(Context context, String uuid, String oldPin, String newPin) {
        String result = "";
        try {
            File d = dir(context, uuid);
            PrivateKey key = readKey(d, oldPin);
            // Rewrites key and alg with a fresh salt and IV. key.getAlgorithm() yields "RSA" or
            // "EC", matching what start writes.
            writeKey(d, key.getAlgorithm(), key.getEncoded(), newPin);
            result = uuid;
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
                callback.onFailed(e.getMessage());
            }
        }
        // Runs after success and after failure alike, with result uuid or "".
        if (callback != null) {
            callback.onResult(result, "");
            callback.onComplete(result, "");
        }
    }

    /** Signs data with the key of uuid, opened by the PIN. */
    public static byte[] sign(Context context, String uuid, String pin, byte[] data) throws Exception {
        PrivateKey key = readKey(dir(context, uuid), pin);
        // Any algorithm other than RSA is signed with SHA256withECDSA.
        Signature signature = Signature.getInstance("RSA".equals(key.getAlgorithm()) ? "SHA256withRSA" : "SHA256withECDSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    private static void writeKey(File d, String alg, byte[] encoded, String pin) throws Exception {
        // File layout: a 16-byte salt, a 12-byte IV, then the ciphertext with its 16-byte tag. An
        // n-byte PKCS#8 key makes an (n + 44)-byte file.
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A fresh salt and IV are drawn on every write, so rewriting the same key with the same
        // PIN gives different bytes.
        cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(encoded);
        Files.write(new File(d, "key").toPath(), ByteBuffer.allocate(28 + sealed.length).put(salt).put(iv).put(sealed).array());
        Files.write(new File(d, "alg").toPath(), alg.getBytes(StandardCharsets.UTF_8));
    }

    private static PrivateKey readKey(File d, String pin) throws Exception {
        byte[] all = Files.readAllBytes(new File(d, "key").toPath());
        // alg must match the sealed key's algorithm, since KeyFactory uses it to rebuild the key.
        String alg = new String(Files.readAllBytes(new File(d, "alg").toPath()), StandardCharsets.UTF_8);
        byte[] salt = java.util.Arrays.copyOfRange(all, 0, 16);
        byte[] iv = java.util.Arrays.copyOfRange(all, 16, 28);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
        // Decrypts everything after byte 28. A key derived from a wrong PIN fails the tag check
        // here with an exception, before any key material is parsed.
        byte[] encoded = cipher.doFinal(all, 28, all.length - 28);
        return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    private static SecretKeySpec pinKey(String pin, byte[] salt) throws Exception {
        // A null PIN is derived the same as an empty one: 10000 rounds of PBKDF2-HMAC-SHA256 make
        // a 256-bit AES key.
        PBEKeySpec spec = new PBEKeySpec((pin == null ? "" : pin).toCharArray(), salt, 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Deletes only the directory's direct children, then the directory itself; this is enough
     * because every directory here holds plain files only.
     */
    private static void deleteDir(File d) {
        File[] files = d.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        d.delete();
    }
}
