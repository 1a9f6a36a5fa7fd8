/*
 * Empty model for the home screen, holding no state and making no calls.
 */
package com.dranemex.SZCalibrate.mvp.activity.home;

public class HomeModel {
}
