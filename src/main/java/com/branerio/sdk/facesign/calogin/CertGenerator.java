package com.branerio.sdk.facesign.calogin;

/** The same generator under the calogin package name; cert.CertGenerator does the work. */
public class CertGenerator extends com.branerio.sdk.facesign.cert.CertGenerator {
}
