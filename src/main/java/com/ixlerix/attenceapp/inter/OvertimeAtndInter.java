package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * validate, getHttpEntity and addOvertimeAtnd share nine arguments in one order, including both a
 * single date and a startDate/endDate pair.
 */
public interface OvertimeAtndInter {
    /**
     * Takes the same three arguments, in order, as getUserOverTime.
     */
    HttpEntity getEntity2GetOT(String userId, String startDate, String endDate);

    /**
     * 加班验证
     *
     * @param userId
     * @param overTimeType
     * @param startHour
     * @param date
     * @param startDate
     * @param endDate
     * @param days
     * @param reason
     * @param picInfo
     * @return
     */
    boolean validate(String userId, int overTimeType, int startHour,
                     String date, String startDate, String endDate,
                     int days, String reason, String picInfo);

    /**
     * 获取实体
     *
     * @param userId
     * @param overTimeType
     * @param startHour
     * @param date
     * @param startDate
     * @param endDate
     * @param days
     * @param reason
     * @param picInfo
     * @return
     */
    HttpEntity getHttpEntity(String userId, int overTimeType, int startHour,
                             String date, String startDate, String endDate,
                             int days, String reason, String picInfo);

    /**
     * 添加加班
     *
     * @param userId
     * @param overTimeType
     * @param startHour
     * @param date
     * @param startDate
     * @param endDate
     * @param days
     * @param reason
     * @param picInfo
     */
    void addOvertimeAtnd(String userId, int overTimeType, int startHour,
                         String date, String startDate, String endDate,
                         int days, String reason, String picInfo);

    /**
     * 获取加班记录
     *
     * @param userId
     * @param startDate
     * @param endDate
     */
    void getUserOverTime(String userId, String startDate, String endDate);
}
