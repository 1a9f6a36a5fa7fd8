package com.branerio.sdk.facesign.http;

/** The same certificate requests under the http package name; api.CertRequest does the work. */
public class CertRequest extends com.branerio.sdk.facesign.api.CertRequest {
}
