package com.dranemex.SZCalibrate.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.whieenz.LogCook;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.application.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Writes one log file per day through LogCook, deletes files older than lastDay days, and uploads
 * the rest. Each file takes two requests, then one confirm covers them all.
 */
public class LogUtils {
    private static String baseUrl=ComParamContact.getFileUrl()+"/api/file/";
    private static String uploadUrl = "v2/generatorUploadInfo";
    private static String confirmUrl = "v2/uploadResultCommitForWeb";
    private static final String pathId = "1076110929667715073";

    private static int lastDay=7;
    private static int maxLength =1000;
    private String userField = "visitor";

    /**
     * 根据路径初始化LogCook
     *
     */
    public static void initWithPathId(){
        // The name looks like 深圳签名系统_yyyyMMdd_Android_user_deviceId.log. A new day, user or device
        // starts a new file. An empty user name becomes "visitor".
        String fileName = "深圳签名系统"+"_"+getCurrentDate()+"_"+"Android_"+(TextUtils.isEmpty(UserUtils.getUserName())?"visitor":UserUtils.getUserName())+"_"+getDeviceId()+".log";
        File file = new File(Constant.LOG_PATH+"/"+fileName);
        Constant.FileName =fileName;
        // Checked before LogCook is initialized, so the device lines are written only at the top
        // of a file that did not exist yet.
        boolean isInit = !file.exists();
        //初始化
        LogCook.getInstance()
                .setLogPath(Constant.LOG_PATH)
                .setLogName(fileName)
                .isOpen(true)
                .isSave(true)
                .initialize();
        if(isInit){
            LogCook.log("设备品牌:"+Build.MANUFACTURER);
            LogCook.log("设备型号:"+Build.MODEL);
            LogCook.log("Android版本:"+Build.VERSION.RELEASE);
        }


    }

    private static String getRandom() {
        // Keeps the digits after the seventh of the epoch millis: 1700000123456 gives "123456".
        String randomId = String.valueOf(System.currentTimeMillis()).substring(7);
        return randomId;
    }

    private static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }


    /**
     * From Android 8.0 on, returns ANDROID_ID. Before that, returns "" without READ_PHONE_STATE,
     * otherwise the IMEI, falling back to ANDROID_ID when the IMEI is null.
     */
    private static String getDeviceId() {
        Context mContext = MyApplication.getAppContext();
        //android8.0以上 需要使用AndroidId获取唯一设备标识
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {//8.0之前使用 imei
            TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (TelephonyMgr.getDeviceId() != null) {
                deviceId = TelephonyMgr.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        return deviceId;
    }

    public static ArrayList<String> getAllDataFileName() {
        ArrayList<String> fileList = new ArrayList<>();
        File aimFile = new File(Constant.LOG_PATH);
        File[] allFiles = aimFile.listFiles();
        if (allFiles == null) return fileList;
        // Bubble sort by lastModified, newest first, so the returned names are ordered newest to
        // oldest.
        for (int i = 0; i < allFiles.length - 1; i++) {
            for (int j = 0; j < allFiles.length - i - 1; j++) {
                if (allFiles[j].lastModified() < allFiles[j + 1].lastModified()) {
                    File temp;
                    temp = allFiles[j];
                    allFiles[j] = allFiles[j + 1];
                    allFiles[j + 1] = temp;
                }
            }
        }

        // Only regular files whose name holds the app prefix are counted. Other files in the
        // folder are neither listed nor deleted.
        for (int i = 0; i < allFiles.length; i++) {
            if (allFiles[i].isFile()) {
                String filename = allFiles[i].getName();
                if (filename.contains("深圳签名系统")) {
                    // 7 * 24 * 60 * 60 * 1000 = 604,800,000 fits in an int. From lastDay = 25 on,
                    // the product passes 2,147,483,647 and overflows.
                    if (System.currentTimeMillis() - allFiles[i].lastModified() > lastDay * 24 * 60 * 60 * 1000) {
                        allFiles[i].delete();
                    } else {
                            fileList.add(filename);
                    }
                }
            }
        }
        return fileList;
    }


    /**
     * For each log: ask for an upload slot, post the file to the URL that comes back, record the
     * upload time and keep the returned file id. Callbacks may finish in any order, so the confirm
     * waits on the list sizes.
     */
    public static void upLoad(Context mContext) {
        List<String> fileList = LogUtils.getAllDataFileName();
        List<String> fileItemIds = new ArrayList<>();
        // Loops over a copy because fileList shrinks inside the loop and in the callbacks.
        for (String fileName : new ArrayList<>(fileList)) {
            // 60 * 24 * 7 = 10,080 minutes, a seven-day lifetime.
            String upLoadJson = new LogUtils.RequestJson(pathId, fileName, 60 * 24 * 7).toString();
            File file = new File(Constant.LOG_PATH + "/" + fileName);
            // Files for which AppTools.isUpdate returns true leave the list before any request, so
            // they are not counted for the confirm.
            boolean isUpdate = AppTools.isUpdate(mContext, fileName, file);
            if (isUpdate) {
                fileList.remove(fileName);
                continue;
            }
            EasyHttp.post(uploadUrl)
                    .baseUrl(baseUrl)
                    .upJson(upLoadJson)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            Log.e("TAG1", "onError: " + fileName);
                            uploadFailed(fileList, fileItemIds, fileName);
                        }

                        @Override
                        public void onSuccess(String data) {
                            ResponseJson result = new Gson().fromJson(data, ResponseJson.class);
                            if (result.getSuccess()) {
                                // The log goes out as the "file" part with key pathPre + fileName.
                                // The server's form fields are appended after it.
                                RequestBody formBody = RequestBody.create(MediaType.parse("application/json"), file);
                                MultipartBody.Builder uploadParamsBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                        .addFormDataPart("file", fileName, formBody)
                                        .addFormDataPart("key", result.getData().getPathPre() + fileName);
                                List<ResponseJson.DataBean.FormDTOListBean> formDTOList = result.getData().getFormDTOList();
                                for (ResponseJson.DataBean.FormDTOListBean listBean : formDTOList) {
                                    uploadParamsBuilder.addFormDataPart(listBean.getKey(), listBean.getValue());
                                }
                                String url = result.getData().getUrl();
                                // Splits the URL after its last slash: "a/b/c" becomes base "a/b/"
                                // and path "c". A URL without a slash gives an empty base.
                                int i = url.lastIndexOf("/") + 1;
                                EasyHttp.post(url.substring(i))
                                        .baseUrl(url.substring(0, i))
                                        .requestBody(uploadParamsBuilder.build())
                                        .execute(new SimpleCallBack<String>() {
                                            @Override
                                            public void onError(ApiException e) {
                                                Log.e("TAG2", "onError: " + fileName);
                                                uploadFailed(fileList, fileItemIds, fileName);
                                            }

                                            @Override
                                            public void onSuccess(String data) {
                                                // The upload time is saved only after the file
                                                // itself is accepted, not after the slot request.
                                                AppTools.saveFileUploadTime(mContext, fileName, System.currentTimeMillis());
                                                fileItemIds.add(result.getData().getFileId());
                                                confirmWhenDone(fileList, fileItemIds);
                                            }
                                        });
                            } else {
                                // A refused slot request shows the server message and then counts
                                // the file as failed.
                                WaitUtil.dismissDialog();
                                ToastUtils.getInstanc().showToast(result.getErrMessage());
                                uploadFailed(fileList, fileItemIds, fileName);
                            }
                        }
                    });
        }
    }

    /**
     * A log whose upload failed leaves the list, so the confirm of the others goes out once they are uploaded.
     */
    private static void uploadFailed(List<String> fileList, List<String> fileItemIds, String fileName) {
        fileList.remove(fileName);
        confirmWhenDone(fileList, fileItemIds);
    }

    /**
     * Confirms the uploaded logs once every log left in the list has its file id.
     */
    private static void confirmWhenDone(List<String> fileList, List<String> fileItemIds) {
        // With no ids the confirm never goes out, so it is skipped when every upload fails or
        // every file was skipped. Example: 3 logs with 1 failure gives a list of 2, so the confirm
        // goes out with the second id.
        if (!fileItemIds.isEmpty() && fileItemIds.size() == fileList.size()) {
            String json = new RequestJson(pathId, fileItemIds).toString();
            EasyHttp.post(confirmUrl)
                    .baseUrl(baseUrl)
                    .upJson(json)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                        }

                        @Override
                        public void onSuccess(String data) {}
                    });
        }
    }

    /**
     * Gson leaves out null fields by default. The upload body therefore has no fileItemIds, and
     * the confirm body has no fileName, though its maxValidTimeMinute still goes out as 0.
     */
    public static class RequestJson {
        private String pathId;
        private List<String> fileItemIds;
        private String fileBusTypeCode = "LOG";
        private String fileName;
        //生存期，单位分钟
        private int maxValidTimeMinute;

        public RequestJson(String pathId, String fileName, int maxValidTimeMinute) {
            this.pathId = pathId;
            this.fileName = fileName;
            this.maxValidTimeMinute = maxValidTimeMinute;
        }

        public RequestJson(String pathId, List<String> fileItemIds) {
            this.pathId = pathId;
            this.fileItemIds = fileItemIds;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

    }

    /**
     * success is a Boolean, so a body without it makes result.getSuccess() throw on unboxing, and
     * that request's callback stops there.
     */
    public static class ResponseJson {

        private Object errCode;
        private String errMessage;
        private DataBean data;
        private Boolean success;

        public Object getErrCode() {
            return errCode;
        }

        public void setErrCode(Object errCode) {
            this.errCode = errCode;
        }

        public String getErrMessage() {
            return errMessage;
        }

        public void setErrMessage(String errMessage) {
            this.errMessage = errMessage;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public static class DataBean {

            private String pathId;
            private String fileId;
            private String url;
            private String pathPre;
            private List<FormDTOListBean> formDTOList;

            public String getPathId() {
                return pathId;
            }

            public void setPathId(String pathId) {
                this.pathId = pathId;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPathPre() {
                return pathPre;
            }

            public void setPathPre(String pathPre) {
                this.pathPre = pathPre;
            }

            public List<FormDTOListBean> getFormDTOList() {
                return formDTOList;
            }

            public void setFormDTOList(List<FormDTOListBean> formDTOList) {
                this.formDTOList = formDTOList;
            }

            public static class FormDTOListBean {

                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }

    /**
     *   流程录制上传
     */
    public static void saveFaceRecodrd(Context context, String idNo, String bidName, String reviewBid){
        // TreeMap keeps the keys in sorted order for the signStr header computed from the map. The
        // server response is ignored.
        Map map = new TreeMap();
        String time = String.valueOf(System.currentTimeMillis());
        map.put("area","深圳签名系统");
        map.put("bidId",idNo);
        map.put("bidName",bidName);
        map.put("createTime",time);
        map.put("factory",reviewBid);
        map.put("projectName",context.getResources().getString(R.string.app_name));
        map.put("sysName", LoginSp.get("area_sys"));
        map.put("userName", UserUtils.getUserName());
        EasyHttp.post(ComParamContact.getCollectUrl()+"/data_collection_server/data/"+ ComParamContact.SAVA_FACE)
                .headers("signStr", MD5.getSignData(map))
                .params(map)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {

                    }
                });
    }


}
