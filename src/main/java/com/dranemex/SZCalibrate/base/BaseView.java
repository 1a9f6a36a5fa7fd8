package com.dranemex.SZCalibrate.base;

/**
 * Marker of the MVP views; each screen's view interface adds its own callbacks.
 */
public interface BaseView {
}
