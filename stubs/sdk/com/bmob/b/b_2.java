// Stand-in for the file-transfer SDK's obfuscated helpers: local address, size models, task count.
package com.bmob.b;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import message.SegmentInfo;

public final class b_2 {
    /** This device's first non-loopback address (IPv4 when asked), else the loopback address. */
    public static String a(boolean ipv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (!ipv4 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            a_2.a("local address: " + e);
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** The size models as a JSON array text. */
    public static String a(List<SegmentInfo> segments) {
        JSONArray array = new JSONArray();
        for (SegmentInfo segment : segments) {
            array.put(segment.toJson());
        }
        return array.toString();
    }

    /** The number of event flags set; the flag type does not change it. */
    public static int a(long eventFlags, String fileType) {
        return Long.bitCount(eventFlags);
    }
}
