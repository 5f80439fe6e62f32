/*
 * Singleton helper that reads the stored user from the DAO session and builds request-signing
 * parameters. getSignature produces a nonce in 1000..1999 and a second-resolution timestamp. It
 * then hashes AUTH_KEY, the timestamp and the nonce to an MD5 hex string, concatenating them in an
 * order picked by the nonce mod 3.
 */
package com.elreria.azuresphere.utils.app;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.entity.User;
import com.elreria.azuresphere.utils.CommonUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UserUtil {

    /**
     * Key mixed into every signature; the receiving side must hash with the same value for
     * signatures to match.
     */
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";

    private static volatile UserUtil instance;

    private UserUtil() {}

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static UserUtil getInstance(){
        if( instance == null ){
            synchronized ( UserUtil.class ){
                if(instance == null){
                    instance = new UserUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户信息
     * @return
     */
    public Map getUserInfo(){
        // The map stays empty when there is no session or no stored user row; unique() expects at
        // most one user row.
        Map user = new HashMap();
        DaoSession session = AzureSphereApplication.getSession();
        if(session != null){
            User userTable = session.getUserDao().queryBuilder().unique();
            if(userTable != null){
                user.put("uid",userTable.getUid());
                user.put("name", CommonUtils.null2Empty(userTable.getName()));
                user.put("avatar",userTable.getAvatar());
            }
        }
        return user;
    }

    /**
     * 保存用户信息（目前仅查询当前用户，未写入）
     * @param userParam
     */
    public void saveUserInfo(Map userParam){
        DaoSession session = AzureSphereApplication.getSession();
        if(session != null) {
            User userTable = session.getUserDao().queryBuilder().unique();
        }
    }

    /**
     * @return nonce、timestamp 和 signature
     */
    public Map<String,String> getSignature(){
        Map<String,String> mapParam = new HashMap<String, String>();
        int nonce = getRandom(1000,1999);
        String nonceText = String.valueOf(nonce);
        // 14 digits, year down to second, in the device's default time zone.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String signature = calculateSignature(AUTH_KEY,timestamp,nonce);
        mapParam.put("nonce",nonceText);
        mapParam.put("timestamp",timestamp);
        mapParam.put("signature",signature);
        return mapParam;
    }

    /**
     * 生成签名算法
     * @param authToken
     * @param timestamp
     * @param nonce
     * @return
     */
    private static String calculateSignature(String authToken, String timestamp, int nonce) {
        String nonceText = String.valueOf(nonce);
        StringBuilder sb = new StringBuilder();
        // The nonce is non-negative, so the remainder is always 0, 1 or 2 and one branch always
        // runs. For example, nonce 1001 gives 2, so the order is nonce, key, timestamp.
        int order = nonce % 3;
        if(order == 2){
            sb.append(nonceText);
            sb.append(authToken);
            sb.append(timestamp);
        }else if(order == 1){
            sb.append(timestamp);
            sb.append(authToken);
            sb.append(nonceText);
        }else if(order == 0){
            sb.append(authToken);
            sb.append(timestamp);
            sb.append(nonceText);
        }
        return digest(sb.toString());
    }

    public static int getRandom(int min, int max){
        Random rand = new SecureRandom();
        // nextInt(max) gives 0..max-1, which is folded by the range width and shifted by min. For
        // 1000 and 1999: 0..1998 mod 1000 gives 0..999, then 1000..1999, with 1999 half as likely
        // as the other values.
        return rand.nextInt(max)%(max-min+1) + min;
    }

    /**
     * MD5 摘要，返回小写十六进制字符串
     * @param inStr
     * @return
     */
    public static String digest(String inStr) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Encoded with the platform default charset.
            byte[] byteArray = inStr.getBytes();
            byte[] md5Bytes = md5.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking turns each signed byte into 0..255. Padding values under 16 with a zero
                // keeps each byte at two hex chars, so the result is always 32 chars.
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string if no MD5 implementation is available.
            return "";
        }
    }

}
