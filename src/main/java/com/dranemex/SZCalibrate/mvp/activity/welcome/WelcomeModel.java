/*
 * Empty model that WelcomePresenter instantiates; it holds no state or behavior.
 */
package com.dranemex.SZCalibrate.mvp.activity.welcome;

public class WelcomeModel {
}
