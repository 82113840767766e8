/*
 * A process-wide singleton that listens to the accelerometer and calls the registered listener
 * once each time the device turns screen-down. registerSensor replaces any earlier registration,
 * and unRegisterSensor stops the callbacks and drops the listener. Between the two, mFaceDown
 * latches the current orientation so one turn gives exactly one callback.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 翻转隐藏悬浮球：用加速度传感器看手机是否翻到屏幕朝下，每翻下一次回调一次。
 */
public class TurnHideSensorUtils implements SensorEventListener {
    /** 重力在z轴上的分量越过它才算翻面（屏幕朝上约+9.8，朝下约-9.8），中间的抖动不算 */
    private static final float TURN_GRAVITY = 5f;
    private static TurnHideSensorUtils instance;
    private SensorManager mSensorManager;
    private OnTurnListener mListener;
    /**
     * Latch that makes a screen-down turn fire only once; it is cleared only after the device
     * comes back screen-up past the threshold.
     */
    private boolean mFaceDown;

    public interface OnTurnListener {
        void onTurn();
    }

    public static synchronized TurnHideSensorUtils getInstance() {
        if (instance == null) {
            instance = new TurnHideSensorUtils();
        }
        return instance;
    }

    public boolean isSupportSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void registerSensor(Context context, OnTurnListener listener) {
        // Dropping any previous registration first keeps the singleton from being registered twice
        // and from calling an old listener.
        unRegisterSensor();
        if (!isSupportSensor(context)) {
            return;
        }
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mListener = listener;
        // Starting as not face-down means a device already lying screen-down fires on its first
        // reading.
        mFaceDown = false;
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mSensorManager = null;
        mListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float z = event.values[2];
        // z must drop below -5 to fire and rise above +5 to re-arm, so readings in between, such
        // as a phone on its side near 0, change nothing.
        if (!mFaceDown && z < -TURN_GRAVITY) {
            mFaceDown = true;
            if (mListener != null) {
                mListener.onTurn();
            }
        } else if (mFaceDown && z > TURN_GRAVITY) {
            mFaceDown = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
