package com.ixlerix.attenceapp.bean;

/**
 * 位置信息，由Gson解析
 */
public class LocationInforBean {
}
