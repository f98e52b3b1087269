package com.syvinix.civitas.utils;

import android.os.Build;

import java.util.UUID;

/**
 * A device id built from the hardware fields of android.os.Build, the same on every start of the
 * same device, without any permission.
 */
public class UniquePseudoID {

    public static String getUniquePsuedoID() {
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = Build.FINGERPRINT;
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }
}
