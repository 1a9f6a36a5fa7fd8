/*
 * Turns a face-detection result into the SaveFaceDetectResult request and embeds the whole result
 * as an escaped JSON string in FaceDetectResult. The constructor reads the validity flag once into
 * Valid, and toString calls getFaceDetectResult to build the inner text from the stored
 * DetectionResponse. PT_Id is written as the literal 3 here, where the other classes that send
 * PT_Id take it from LoginSp.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.net.beans.DetectionResponse;

public class SaveDetectiveRequest {
    private DetectionResponse faceDetectResult;


    private String Valid;
    private String Mobile;
    private String IDCardNo;

    public SaveDetectiveRequest(DetectionResponse faceDetectResult,  String mobile, String IDCardNo) {
        this.faceDetectResult = faceDetectResult;
        // faceDetectResult and its getData() must be non-null at construction. The boolean becomes
        // the text "true" or "false", which is sent both in Request_Obj and inside the nested
        // data.
        Valid = faceDetectResult.getData().isValid() ? "true":"false";
        Mobile = mobile;
        this.IDCardNo = IDCardNo;
    }

    @Override
    public String toString() {
        return "{" +
                "\"PT_Id\": \"3\"," +
                "\"Validate_String\": \"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\": \"SaveFaceDetectResult\"," +
                "\"Request_Obj\": {\"Mobile\": \"" + Mobile + "\"," +
                "\"IDCardNo\": \"" + IDCardNo + "\"," +
                "\"Valid\": \"" + Valid + "\"," +
                "\"FaceDetectResult\": \"" + getFaceDetectResult() + "\"," +
                "\"Device_Type_Id\": \"2\"" +
                "}" +
                '}';
    }

    /**
     * Every field of the response and of its data part is written as a quoted string with
     * backslash-escaped quotes, including score and incorrect whatever their types. A score of 87
     * thus appears as \"score\": \"87\" until the outer string is unescaped.
     */
    private String getFaceDetectResult() {
        String s = "{" +
                "\\\"code\\\": \\\"" + faceDetectResult.getCode() + "\\\"," +
                "\\\"message\\\": \\\"" + faceDetectResult.getMessage() + "\\\"," +
                "\\\"requestId\\\": \\\"" + faceDetectResult.getRequestId() + "\\\"," +
                "\\\"data\\\": {" +
                "\\\"valid\\\": \\\"" + Valid + "\\\"," +
                "\\\"message\\\": \\\"" + faceDetectResult.getData().getMessage() + "\\\"," +
                "\\\"scoreMsg\\\": \\\"" + faceDetectResult.getData().getScoreMsg() + "\\\"," +
                "\\\"incorrect\\\": \\\"" + faceDetectResult.getData().getIncorrect() + "\\\"," +
                "\\\"score\\\": \\\"" + faceDetectResult.getData().getScore() + "\\\"" +
                "}" +
                "}";

        return s;
    }
}
