package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * validate, getHttpEntity and addLeaveAtnd take the same eight arguments in the same order.
 */
public interface LeaveAtndInter {

    /**
     * 判断是否可以添加请假
     *
     * @param userId
     * @param leaveType
     * @param atndDate
     * @param startTime
     * @param endTime
     * @param hours
     * @param reason
     * @param picInfo
     * @return
     */
    boolean validate(String userId, int leaveType, String atndDate, String startTime,
                     String endTime, int hours, String reason, String picInfo);

    /**
     * 实体化请假
     *
     * @param userId
     * @param leaveType
     * @param atndDate
     * @param startTime
     * @param endTime
     * @param hours
     * @param reason
     * @param picInfo
     * @return
     */
    HttpEntity getHttpEntity(String userId, int leaveType, String atndDate,
                             String startTime, String endTime, int hours, String reason, String picInfo);

    /**
     * 添加请假
     *
     * @param userId
     * @param leaveType
     * @param atndDate
     * @param startTime
     * @param endTime
     * @param hours
     * @param reason
     * @param picInfo
     */
    void addLeaveAtnd(String userId, int leaveType, String atndDate,
                      String startTime, String endTime, int hours, String reason, String picInfo);

    /**
     * 获取我的请假记录
     *
     * @param userId
     * @param shiftDate
     * @param status
     * @return
     */
    HttpEntity getEntity2Get2L(String userId, String shiftDate, String status);

    /**
     * Takes the same three arguments, in order, as getEntity2Get2L.
     */
    void getUserLeave(String userId, String shiftDate, String status);
}
