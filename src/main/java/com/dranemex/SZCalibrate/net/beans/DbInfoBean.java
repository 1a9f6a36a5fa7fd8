/*
 * Declares an empty class with no fields or methods.
 */
package com.dranemex.SZCalibrate.net.beans;

public class DbInfoBean {
}
