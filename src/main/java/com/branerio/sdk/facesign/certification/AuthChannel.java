/*
 * Channel choices for identity checks, alone or combined.
 */
package com.branerio.sdk.facesign.certification;

public enum AuthChannel {
    Ocr, OcrAndFaceplus, OcrAndWebank, OcrOrFaceplus, Webank, Faceplus
}
