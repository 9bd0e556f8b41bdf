package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * validate takes opsId where getHttpEntity and addLeaveAtnd take picInfo. The first seven
 * arguments match in type and order across all three.
 */
public interface LeaveAtndInter {

    /**
     * 判断是否可以添加请假
     *
     * @param userId
     * @param leaveType
     * @param startDate
     * @param endDate
     * @param startTime
     * @param days
     * @param reason
     * @param opsId
     * @return
     */
    boolean validate(String userId, int leaveType, String startDate, String endDate,
                     String startTime, int days, String reason, String opsId);

    /**
     * 实体化请假
     *
     * @param userId
     * @param leaveType
     * @param startDate
     * @param endDate
     * @param startTime
     * @param days
     * @param reason
     * @param picInfo
     * @return
     */
    HttpEntity getHttpEntity(String userId, int leaveType, String startDate,
                             String endDate, String startTime, int days, String reason, String picInfo);

    /**
     * 添加请假
     *
     * @param userId
     * @param leaveType
     * @param startDate
     * @param endDate
     * @param startTime
     * @param days
     * @param reason
     * @param picInfo
     */
    void addLeaveAtnd(String userId, int leaveType, String startDate,
                      String endDate, String startTime, int days, String reason, String picInfo);

    /**
     * 获取我的请假记录
     *
     * @param userId
     * @param startDate
     * @param endDate
     * @return
     */
    HttpEntity getEntity2Get2L(String userId, String startDate, String endDate);

    /**
     * Takes the same three arguments, in order, as getEntity2Get2L.
     */
    void getUserLeave(String userId, String startDate, String endDate);
}
