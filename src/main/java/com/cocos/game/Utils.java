/*
 * Static helpers that let the Cocos game reach Android features: clipboard copy and paste, runtime
 * permission requests, file MD5 hashing, emulator detection through system properties, picking and
 * saving images, and uploads to Alibaba Cloud OSS. Most methods depend on the shared activity and
 * clipboard fields being set beforehand. Results go back to the JavaScript side by posting a
 * Runnable to the game thread that evaluates a call to a window function. This is needed because
 * Android and OSS callbacks run on other threads.
 */
package com.cocos.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Arrays;

public class Utils {

    /**
     * Activity used for permission checks, launching intents, broadcasts and the OSS client; it
     * must be assigned before any method that uses it is called, or they throw
     * NullPointerException.
     */
    public static AppActivity acThis;

    /**
     * Clipboard service read by getPastStr and written by copyStr; it must be assigned before
     * either is used.
     */
    public static ClipboardManager cm;

    /**
     * 将byte[]转换为hex string
     */
    public static String bytesToHexString(byte[] src) {
        // Each byte becomes two lowercase hex digits: 0x0A gives "a", which is padded to "0a", and
        // the byte -1 masked with 0xFF gives "ff". A null or empty array returns null, not "".
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 逐个申请尚未授予的权限
     */
    public static void checkPermission(String[] str) {
        // Sized for the worst case where every permission is denied, then trimmed to the n entries
        // actually collected, so requestPermissions never gets null slots.
        String[] tmp = new String[str.length];
        int n = 0;
        for (int i = 0; i < str.length; i++) {
            // Denied permissions are gathered and requested in one call.
            if (acThis.checkSelfPermission(str[i]) == PackageManager.PERMISSION_DENIED) {
                if (str[i] != null) {
                    tmp[n++] = str[i];
                }
            }
        }
        if (n > 0) {
            requestPermisson(Arrays.copyOf(tmp, n));
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static boolean copyStr(String str) {
        try {
            // Any failure, such as cm not being set, is turned into false instead of being thrown
            // to the caller.
            ClipData mClipData = ClipData.newPlainText("Label", str);
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 计算文件的MD5值
     */
    public static String getFileMD5(String path) {
        // Reads the file in 1 KB chunks so large files are never held in memory whole. The 16-byte
        // digest becomes a 32-character lowercase hex string. Any error, such as a missing file,
        // returns null.
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            File file = new File(path);
            FileInputStream in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * 获取本地版本号
     */
    public static String getLocalVersion() {
        return "2";
    }

    /**
     * 获取复制粘贴的文本
     */
    public static String getPastStr() {
        ClipData mPasteData = cm.getPrimaryClip();
        // An empty clipboard, or a first item with no text (for example a URI clip), yields ""
        // rather than null.
        if (mPasteData == null || mPasteData.getItemCount() <= 0) {
            return "";

        }
        ClipData.Item item = mPasteData.getItemAt(0);
        CharSequence text = item.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * 是否在虚拟器中运行
     */
    public static boolean isAdopt() {
        return !isTrulyDevice();
    }

    /**
     * 通过系统属性判断是否为真机
     */
    public static final boolean isTrulyDevice() {
        // Each property is read through getprop. properties returns "" on failure, so a failed
        // read counts as empty here.
        String abi = properties("ro.product.cpu.abi");
        String radio = properties("ro.radio.use-ppp");
        String console = properties("init.svc.console");
        boolean emptyRadio = TextUtils.isEmpty(radio);
        boolean emptyConsole = TextUtils.isEmpty(console);
        // A device counts as real only if its ABI is not "x86", ro.radio.use-ppp is not "yes", and
        // at least one of the radio and console properties is empty. For example, abi "arm64-v8a"
        // with both properties empty gives true.
        return abi.equals("x86") == false && radio.equals("yes") == false && (emptyRadio || emptyConsole);
    }

    /**
     * 打开相册
     */
    public static void openImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型" 所有类型则写 "image/*"
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 identifies this pick when the activity's result callback fires.
        acThis.startActivityForResult(intent, 2);
        // openImageEnd(true) is posted as soon as the picker is launched. It does not wait for the
        // user's choice or its result.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String str = "window.openImageEnd(" + true + ");";
                CocosJavascriptJavaBridge.evalString(str);
            }
        });
    }

    /*
     * 功能：获取手机参数的信息
     * 参数：属性名
     * 返回：属性值
     */
    private static final String properties(String property) {
        String ret = "";
        try {
            // Runs the getprop shell command and joins its output lines with no separator. On
            // IOException the result stays "".
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + property);
            InputStream input = p.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            p.destroy();
            ret = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 权限请求
     */
    private static void requestPermisson(String[] str) {
        // Request code 100 is the code the activity's permission result callback will receive.
        acThis.requestPermissions(str, 100);
    }

    /**
     * 保存图片到相册
     */
    public static void saveToImage(String path) {
        // The image is decoded and then re-encoded as full-quality PNG over the same path. A file
        // that cannot be decoded becomes a FileNotFoundException, so the JavaScript side gets
        // saveToImageEnd(false).
        Bitmap okBitmap = BitmapFactory.decodeFile(path);
        File file = new File(path);
        try {
            if (okBitmap == null) {
                throw new FileNotFoundException(path);
            }
            FileOutputStream out = new FileOutputStream(file);
            okBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Success is reported before the gallery insert below. A later insert failure is only
            // logged and does not change the reported result.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.saveToImageEnd(" + true + ");");
                }
            });
        } catch (FileNotFoundException e) {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.saveToImageEnd(" + false + ");");
                }
            });
            return;
        } catch (IOException e) {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.saveToImageEnd(" + false + ");");
                }
            });
            return;
        }
        try {
            // Copies the saved file into the system image store with the title "pay". The scan
            // broadcast that follows asks the media scanner to index the file at its original
            // path.
            MediaStore.Images.Media.insertImage(acThis.getContentResolver(),
                    file.getAbsolutePath(), "pay", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        acThis.sendBroadcast(intent);
    }

    /**
     * 上传文件
     */
    public static void upLoadFile(String file_path, String endpoint, String accessKeyId, String accessKeySecret, String bucket, String upDir) {
        // The object name is "Android" plus the current milliseconds plus the original extension,
        // keeping its case. For example, "/sdcard/a.PNG" uploaded at 1700000000000 is stored under
        // upDir + "/Android1700000000000.PNG".
        String stime = String.valueOf(System.currentTimeMillis());
        int dot = file_path.lastIndexOf(".");
        String houzui = dot >= 0 ? file_path.substring(dot) : "";
        String objectName = "Android" + stime + houzui;
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        OSSClient oss = new OSSClient(acThis, endpoint, credentialProvider);

        ObjectMetadata meta = new ObjectMetadata();
        // Only .jpg, .jpeg and .png extensions, in all-lower or all-upper case, are uploaded. Any
        // other case, such as ".Jpg" or no extension, reports upLadoEnd(false) and returns before
        // a request is built.
        if (houzui.equals(".jpg") || houzui.equals(".JPG") || houzui.equals(".JPEG") || houzui.equals(".jpeg")) {
            meta.setContentType("image/jpg");
        } else if (houzui.equals(".png") || houzui.equals(".PNG")) {
            meta.setContentType("image/png");
        } else {
            // 不能上传
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    String str = "window.upLadoEnd(" + false + ");";
                    CocosJavascriptJavaBridge.evalString(str);
                }
            });
            return;
        }
        PutObjectRequest put = new PutObjectRequest(bucket, upDir + "/" + objectName, file_path);
        put.setMetadata(meta);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is a fraction from 0 to 1, not a percentage. For example, 512 of 2048
                // bytes sends "window.upLadoEnd(true,0.25);".
                double progress = (double) currentSize / totalSize;
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = "window.upLadoEnd(" + true + "," + progress + ");";
                        CocosJavascriptJavaBridge.evalString(str);
                    }
                });
            }
        });
        // The upload runs asynchronously, so this method returns at once. Progress, failure and
        // success all arrive later on SDK threads.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure sends false with no second argument. The success call also
                        // passes false, so the JavaScript side can tell them apart only by whether
                        // a URL argument is present.
                        String str = "window.upLadoEnd(" + false + ");";
                        CocosJavascriptJavaBridge.evalString(str);
                    }
                });
                // 请求异常。
                if (clientException != null) {
                    clientException.printStackTrace();
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built in virtual-host style from the same bucket, endpoint, directory
                // and object name used for the request key, and is single-quoted in the evaluated
                // script.
                final String url = "https://" + bucket + "." + endpoint + "/" + upDir + "/" + objectName;
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        String str = "window.upLadoEnd(" + false + ",'" + url + "');";
                        CocosJavascriptJavaBridge.evalString(str);
                    }
                });
            }
        });
    }
}
