/*
 * Throttles repeated events per tag. A call returns true when the last recorded time is under
 * interval ms ago; otherwise it records the current time and returns false. With interval 1000,
 * calls at 0, 600 and 1200 ms give false, true, false.
 */
package com.melrevo.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要用于时间间隔过滤，在一段时间内忽略相同请求
 */
public class IntervalsUtils {
    private static Map<String, Long> cacheMap = new HashMap<>();
    public static boolean withinInterval(String tag, long interval){
        Long timeStamp = cacheMap.get(tag);
        if(timeStamp == null){
            cacheMap.put(tag,System.currentTimeMillis());
            return false;
        }else{
            if(System.currentTimeMillis()-timeStamp<interval){
                //在时间间隔内,两次请求间隔时间没有超过interval
                return true;
            }else{
                //两次请求间隔时间已超过interval
                cacheMap.put(tag,System.currentTimeMillis());
                return false;
            }
        }
    }
}
