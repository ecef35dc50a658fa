/*
 * start reads and clears CommonBean.tempChangeName, then runs make on one background thread. make
 * reads the installed target APK, picks a free copy package name, rewrites the manifest, writes an
 * unsigned APK to the cache folder and signs it into the save folder, reporting progress 10, 40
 * and 70 and then onSuccess with the path. Each listener call goes through post, which runs it on
 * the main thread and drops it once stopped is set. An exception deletes the output file and
 * reports onFail. StopAll interrupts the thread, deletes the output and resets the progress view.
 */
package com.talsavel.multiwechat.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.apksig.ApkSigner;
import com.reandroid.apk.ApkModule;
import com.reandroid.app.AndroidManifest;
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock;
import com.reandroid.arsc.chunk.xml.ResXmlAttribute;
import com.reandroid.arsc.chunk.xml.ResXmlElement;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.bean.CommonBean;
import com.talsavel.multiwechat.util.ApkSearcher;
import com.talsavel.multiwechat.util.AppUtil;
import com.talsavel.multiwechat.widget.MakeAnimLayout;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * Makes a copy of the installed messenger: its APK with a package name of its own (and the name
 * entered, if any), signed with the app's key and saved where ApkSearcher lists the copies.
 */
public class MultOpenManager {
    public static final String TARGET_PACKAGE = "com.tencent.mm";
    public static final String COPY_PACKAGE_PREFIX = TARGET_PACKAGE + ".copy";
    private static final String KEY_FILE = "copy_key.p12";
    private static final String KEY_ALIAS = "copy";
    private static final char[] KEY_PASSWORD = "multiwechat".toCharArray();

    private final Activity mAct;
    private final OnMakingListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because StopAll writes it on the main thread while the worker thread reads it.
     */
    private volatile boolean stopped;
    /**
     * Set by the worker just before signing and read from other threads by StopAll and the failure
     * path; while it is null there is nothing to delete.
     */
    private volatile File outFile;
    private Thread worker;

    public interface OnMakingListener {
        void onSuccess(String binFilePath);

        void onFail(String errormsg);

        void onProgress(int progress);
    }

    public MultOpenManager(Activity act, OnMakingListener listener) {
        mAct = act;
        mListener = listener;
    }

    public void start() {
        // Read and cleared at once, so the entered name applies to this copy only; a later start
        // without a new name keeps the original label.
        final String name = CommonBean.tempChangeName;
        CommonBean.tempChangeName = null;
        worker = new Thread(() -> {
            try {
                make(name);
            } catch (Exception e) {
                // A failure during signing can leave a partly written copy; a failure before that
                // leaves outFile null, so nothing is deleted.
                deleteOutFile();
                post(() -> mListener.onFail("Making the copy failed: " + e.getMessage()));
            }
        });
        worker.start();
    }

    /**
     * Stops the make, removes the unfinished copy and brings the progress view back to idle.
     */
    public void StopAll() {
        stopped = true;
        if (worker != null) {
            // make also checks stopped after writing and after signing, so a stop takes effect at
            // those points at the latest.
            worker.interrupt();
        }
        // If the worker sets outFile after this runs, the stopped check after signing deletes that
        // file instead.
        deleteOutFile();
        MakeAnimLayout makeAnim = mAct.findViewById(R.id.makeAnim);
        if (makeAnim != null) {
            makeAnim.makeStoped();
        }
    }

    private void make(String name) throws Exception {
        // Throws NameNotFoundException when the target is not installed, and start reports that
        // through onFail.
        File source = new File(mAct.getPackageManager().getApplicationInfo(TARGET_PACKAGE, 0).sourceDir);
        post(() -> mListener.onProgress(10));
        File dir = ApkSearcher.getSaveDir();
        // mkdirs returns false when the folder already exists, so its result is ignored; a real
        // failure shows up when the file is written.
        dir.mkdirs();
        String newPackage = newPackageName(dir);
        // The unsigned file lives in the app's cache and is deleted after the stop check or after
        // the signing attempt.
        File unsigned = new File(mAct.getCacheDir(), newPackage + ".unsigned.apk");
        ApkModule apk = ApkModule.loadApkFile(source);
        try {
            rewriteManifest(apk.getAndroidManifest(), newPackage, name);
            post(() -> mListener.onProgress(40));
            apk.writeApk(unsigned);
        } finally {
            apk.close();
        }
        // A stop during the rewrite or write ends the make here, before the signing step.
        if (stopped) {
            unsigned.delete();
            return;
        }
        post(() -> mListener.onProgress(70));
        // Set before signing so that StopAll or a failure inside sign can remove a partly written
        // copy.
        outFile = new File(dir, newPackage + ".apk");
        try {
            sign(unsigned, outFile);
        } finally {
            unsigned.delete();
        }
        // Covers a StopAll that ran before outFile was set, when it had nothing to delete yet.
        if (stopped) {
            deleteOutFile();
            return;
        }
        String path = outFile.getAbsolutePath();
        post(() -> mListener.onSuccess(path));
    }

    /**
     * @return the first copy package name that no installed package and no saved copy uses
     */
    private String newPackageName(File dir) {
        // Numbers start at 1 and the first free one wins. For example, with com.tencent.mm.copy1
        // installed and com.tencent.mm.copy2.apk saved, the result is com.tencent.mm.copy3.
        int n = 1;
        while (AppUtil.isAppExitWithPgk(mAct, COPY_PACKAGE_PREFIX + n)
                || new File(dir, COPY_PACKAGE_PREFIX + n + ".apk").exists()) {
            n++;
        }
        return COPY_PACKAGE_PREFIX + n;
    }

    /**
     * Gives the manifest the new package: relative component names are made absolute first, so
     * they still name the original classes, and provider authorities move to the new package.
     * A non-empty name becomes the application label.
     */
    static void rewriteManifest(AndroidManifestBlock manifest, String newPackage, String name) {
        String oldPackage = manifest.getPackageName();
        // This must run before setPackageName. Otherwise a relative name such as ".ui.Main" would
        // resolve against the new package and point at a class that does not exist.
        manifest.ensureFullClassNames();
        for (ResXmlElement provider : manifest.listApplicationElementsByTag(AndroidManifest.TAG_provider)) {
            ResXmlAttribute attribute = provider.searchAttributeByResourceId(AndroidManifest.ID_authorities);
            if (attribute == null) {
                continue;
            }
            StringBuilder authorities = new StringBuilder();
            // The attribute can hold several authorities separated by ';'. Each one is mapped, and
            // they are joined back in their original order.
            for (String authority : attribute.getValueAsString().split(";")) {
                if (authorities.length() > 0) {
                    authorities.append(';');
                }
                // With old package com.tencent.mm, "com.tencent.mm.provider" becomes newPackage +
                // ".provider" and "other.auth" becomes newPackage + ".other.auth". Either way, the
                // copy's authorities differ from those of the installed app.
                authorities.append(authority.startsWith(oldPackage)
                        ? newPackage + authority.substring(oldPackage.length()) : newPackage + "." + authority);
            }
            attribute.setValueAsString(authorities.toString());
        }
        manifest.setPackageName(newPackage);
        // A null or empty name keeps the original label.
        if (!TextUtils.isEmpty(name)) {
            manifest.setApplicationLabel(name);
        }
    }

    private void sign(File in, File out) throws Exception {
        // The PKCS12 store in assets is opened with KEY_PASSWORD, and the same password unlocks
        // the key under KEY_ALIAS.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream stream = mAct.getAssets().open(KEY_FILE)) {
            store.load(stream, KEY_PASSWORD);
        }
        PrivateKey key = (PrivateKey) store.getKey(KEY_ALIAS, KEY_PASSWORD);
        X509Certificate cert = (X509Certificate) store.getCertificate(KEY_ALIAS);
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder(KEY_ALIAS, key,
                Collections.singletonList(cert)).build();
        // Both the v1 (JAR) and v2 signature schemes are written, so older Android versions that
        // check only v1 also accept the copy.
        new ApkSigner.Builder(Collections.singletonList(signer)).setInputApk(in).setOutputApk(out)
                .setV1SigningEnabled(true).setV2SigningEnabled(true).build().sign();
    }

    private void deleteOutFile() {
        if (outFile != null) {
            outFile.delete();
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(() -> {
            // The check runs on the main thread when the runnable runs, so callbacks queued before
            // StopAll are dropped as well.
            if (!stopped) {
                runnable.run();
            }
        });
    }
}
