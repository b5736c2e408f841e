/*
 * Builds a request signature. The parameters are sorted into key=value pairs joined by &, and the
 * base URL with ? removed is URL-encoded and joined to them. The result is hashed with SHA-1 to
 * hex, passed through CryptoUtil.encrypt with a fixed key, then Base64- and URL-encoded.
 * signParams stores that value under sign in the caller's map.
 */
package com.alriren.xianbanghudong.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加密接口
 */
public class SignUtils {

    public static HashMap<String, String> signParams(HashMap<String, String> map, String baseUrl){
        String strs="";
        //将sign值放入map，最后返回该map
        String sign= createSign(map,baseUrl);
        // The map is changed in place and returned. sign is added after the signature is computed,
        // so it is not part of this signature.
        map.put("sign",sign);
        strs= PriceFormatter.format(map);
        for(Map.Entry entry:map.entrySet()){
            Logger.e(baseUrl +" map  == "+entry.getKey()+" =  "+entry.getValue());
            strs = strs + entry.getKey() + "=" + entry.getValue() + "&";
        }
        return map;
    }

    public static String createSign(HashMap<String, String> params, String baseUrl) {
        String signedParams =null;
        HashMap<String, String> allParam = null;

        if (params != null){
            allParam = params;
        }else{
            allParam = new HashMap<String, String>();
        }

        //拼接所有参数
        signedParams = buildQueryString(allParam);

        //字符串拼接
        String string = "";
        try {
            // Encoding each part separately turns inner & and = into %26 and %3D, so only the
            // joining & stays raw. For example, a=1&b=2 becomes a%3D1%26b%3D2. baseUrl must not be
            // null.
            string = URLEncoder.encode(baseUrl.replace("?",""), "UTF-8") + "&" + URLEncoder.encode(signedParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("拼接字符串 == "+string);
        //加密
        String sha1Result = sha1Hex(string);
        Logger.e("sha1加密 == "+sha1Result);
        byte[] encryptR = CryptoUtil.encrypt(sha1Result.getBytes(), "YOUR_SIGN_KEY".getBytes());

        try {
            String result = URLEncoder.encode(Base64Encoder.encode(encryptR), "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unsupported.
        return "";
    }

    public static String bytesToHex( byte[] bytes ) {
        String returnVal = "";
        String tmp=null;
        for( int i=0; i < bytes.length; i++ ){
            // Masking with 0xFF keeps negative bytes positive, and single digits get a leading 0,
            // so -1 gives ff and 10 gives 0a.
            tmp=Integer.toHexString(bytes[i]&0xFF);
            if(tmp.length()==1)
                returnVal+="0";
            returnVal+=tmp;
        }
        return returnVal;
    }

    /**
     * 计算字符串的摘要（默认MD5），返回十六进制字符串
     */
    public static final String encodePassword(String origin, String algorithm){
        if (origin == null || origin.length() == 0) {
            return null;
        }
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            // An empty algorithm means MD5. Empty input, or an algorithm name the platform does
            // not know, returns null.
            if (algorithm == null || "".equals(algorithm)) {
                algorithm = "MD5";
            }
            MessageDigest alga = MessageDigest.getInstance(algorithm);
            alga.update(origin.getBytes());
            byte[] digesta = alga.digest();
            int l = digesta.length;
            char[] buf = new char[l * 2];
            int k = 0;
            for (int i = 0, len = l; i < len; i++) {
                byte byte0 = digesta[i];
                // The high nibble comes first, then the low one, so byte 0xA5 gives a and then 5.
                buf[k++] = hexDigits[byte0 >>> 4 & 0x0f];
                buf[k++] = hexDigits[byte0 & 0x0f];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }

    public static String sha1Hex(String val) {
        String sha1Result = null;
        byte[] data = val.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            byte[] tmp = md.digest();
            sha1Result = bytesToHex(tmp);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Invalid algorithm.");
        }
        return sha1Result;
    }

    /**
     * A null or empty map gives an empty string.
     */
    public static String buildQueryString(HashMap<String, String> parames) {
        if (parames == null || parames.size() < 1) {
            return "";
        }

        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(parames.entrySet());

        for(int i = 0; i < infoIds.size(); i++){
            String infoId = infoIds.get(i).toString();
        }

        // Sorting by key makes the order independent of HashMap iteration. The comparison is
        // case-sensitive, so uppercase keys sort first.
        Collections.sort(infoIds, new Comparator() {
            public int compare(Object o1, Object o2) {
                Map.Entry obj1 = (Map.Entry)o1;
                Map.Entry obj2 = (Map.Entry)o2;
                return compareKeys(obj1, obj2);
            }

            public int compareKeys(Map.Entry<String, String> key1, Map.Entry<String, String> key2){
                return key1.getKey().toString().compareTo(key2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder();
        for (int cnt = 0; cnt < infoIds.size(); cnt++) {
            // Entry.toString gives key=value, and all spaces are removed, so name=a b becomes
            // name=ab.
            sb.append(infoIds.get(cnt).toString().replaceAll(" ",""));
            sb.append("&");
        }
        // Drops the trailing &; the empty-map check above keeps this from running on an empty
        // builder.
        sb.deleteCharAt(sb.length()-1);

        return sb.toString();
    }
}
