/*
 * Finds a local IPv4 address by walking the device's network interfaces and returning the first
 * match as text. Any exception during the walk gives the empty string.
 */
package com.eltator.cylc.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 获取本机IP地址
 */
public class IpUntil {

    /**
     * The first IPv4 address of a network interface that is up and not loopback, or "" if there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped, so a loopback address is never
                // returned.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A raw address of four bytes is IPv4; IPv6 addresses have sixteen, so an
                    // interface with only IPv6 yields nothing and the search moves on.
                    if (address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
