/*
 * Empty model class with no state or methods.
 */
package com.dranemex.SZCalibrate.mvp.activity.certdetail;

public class CertDetailModel {

}
