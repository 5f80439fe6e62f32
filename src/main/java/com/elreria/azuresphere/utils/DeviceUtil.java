package com.elreria.azuresphere.utils;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DeviceUtil {

    private static Device getDefaultDevice() {
        DaoSession session = AzureSphereApplication.getSession();
        return session.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DefaultDevice.eq(true)).unique();
    }

    /**
     * The tag the default device reported last, kept on its row where the log import reads it;
     * -1 when there is no default device or no tag.
     */
    public static int getStoredDeviceTag() {
        Device device = getDefaultDevice();
        if (device == null || device.getDeviceTag() == null) {
            return -1;
        }
        try {
            return Integer.parseInt(device.getDeviceTag());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void setStoredDeviceTag(int deviceTag) {
        Device device = getDefaultDevice();
        if (device != null) {
            device.setDeviceTag(String.valueOf(deviceTag));
            AzureSphereApplication.getSession().getDeviceDao().update(device);
        }
    }

    /**
     * Hex MD5 of the file's content, or "" when it cannot be read.
     */
    public static String getMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return ByteUtils.bytesToHexString(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
