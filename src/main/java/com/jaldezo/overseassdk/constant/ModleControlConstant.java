package com.jaldezo.overseassdk.constant;

/**
 * Marks the classes that control a screen's data.
 */
public interface ModleControlConstant {
}
