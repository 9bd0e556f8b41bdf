package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * validate, getHttpEntity and addOvertimeAtnd share nine arguments in one order, including both a
 * date and a startTime/endTime pair.
 */
public interface OvertimeAtndInter {
    /**
     * Takes the same three arguments, in order, as getUserOverTime.
     */
    HttpEntity getEntity2GetOT(String userId, String shiftDate, String status);

    /**
     * 加班验证
     *
     * @param userId
     * @param overTimeType
     * @param userType
     * @param atndDate
     * @param startTime
     * @param endTime
     * @param hours
     * @param reason
     * @param picInfo
     * @return
     */
    boolean validate(String userId, int overTimeType, int userType,
                     String atndDate, String startTime, String endTime,
                     int hours, String reason, String picInfo);

    /**
     * 获取实体
     *
     * @param userId
     * @param overTimeType
     * @param userType
     * @param atndDate
     * @param startTime
     * @param endTime
     * @param hours
     * @param reason
     * @param picInfo
     * @return
     */
    HttpEntity getHttpEntity(String userId, int overTimeType, int userType,
                             String atndDate, String startTime, String endTime,
                             int hours, String reason, String picInfo);

    /**
     * 添加加班
     *
     * @param userId
     * @param overTimeType
     * @param userType
     * @param atndDate
     * @param startTime
     * @param endTime
     * @param hours
     * @param reason
     * @param picInfo
     */
    void addOvertimeAtnd(String userId, int overTimeType, int userType,
                         String atndDate, String startTime, String endTime,
                         int hours, String reason, String picInfo);

    /**
     * 获取加班记录
     *
     * @param userId
     * @param shiftDate
     * @param status
     */
    void getUserOverTime(String userId, String shiftDate, String status);
}
